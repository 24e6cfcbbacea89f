package lib.app.core.listener;

import com.lib.MsgContent;

/**
 * Told when a preview has started and its video size is known.
 */
public interface VideoReadyListener {
    void adjustToVideoRatio(MsgContent msgContent);
}
