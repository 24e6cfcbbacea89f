package lib.app.core.player;

import android.app.Activity;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import core.ui.prompt.ErrorNotifier;
import lib.app.core.listener.VideoReadyListener;

/**
 * Plays the channel named by the activity's "devId" and "channel" extras on a SurfaceView it adds
 * to the container. When the stream starts (5501) the video size is kept and the listener told.
 */
public class VideoPreviewHelper implements IFunSDKResult {
    private final Activity activity;
    private final int streamType;
    private final ViewGroup container;
    private final SurfaceView surfaceView;
    private final int userId;
    private int playHandle;
    private boolean soundEnabled = true;
    private VideoReadyListener videoReadyListener;
    private int videoWidth, videoHeight;

    public VideoPreviewHelper(Activity activity, int streamType, ViewGroup container) {
        this.activity = activity;
        this.streamType = streamType;
        this.container = container;
        surfaceView = new SurfaceView(activity);
        container.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        userId = FunSDK.RegUser(this);
    }

    /** Kept for the SDK's audio output, which the preview never opens. */
    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public void setOnVideoReadyListener(VideoReadyListener listener) {
        videoReadyListener = listener;
    }

    /** Starts the stream unless it is already playing. */
    public void resumePlay() {
        if (playHandle <= 0) {
            playHandle = FunSDK.MediaRealPlay(userId, activity.getIntent().getStringExtra("devId"),
                    activity.getIntent().getIntExtra("channel", 0), streamType, surfaceView, 0);
        }
    }

    public void stopPlay() {
        if (playHandle > 0) {
            FunSDK.MediaStop(playHandle);
            playHandle = 0;
        }
    }

    public void release() {
        stopPlay();
        FunSDK.UnRegUser(userId);
    }

    /** Width over height of the video, known once the stream has started. */
    public float getVideoRatio() {
        return (float) videoWidth / videoHeight;
    }

    /** Sizes the video to the largest box of the ratio inside the container. */
    public void applyVideoRatio(float ratio) {
        int width = container.getWidth();
        int height = container.getHeight();
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        if ((float) width / height > ratio) {
            lp.width = (int) (height * ratio);
            lp.height = height;
        } else {
            lp.width = width;
            lp.height = (int) (width / ratio);
        }
        surfaceView.setLayoutParams(lp);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5501) {
            if (msg.arg1 < 0) {
                ErrorNotifier.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            } else {
                videoWidth = msg.arg2;
                videoHeight = msgContent.arg3;
                if (videoReadyListener != null) {
                    videoReadyListener.adjustToVideoRatio(msgContent);
                }
            }
        }
        return 0;
    }
}
