package app.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open media panels about files written while they are shown (snapshots and
 * recordings made in the live view).
 */
public class MediaFileManager {
    private static MediaFileManager instance;
    private final List<MediaFileListener> listeners = new ArrayList<MediaFileListener>();

    public interface MediaFileListener {
        /** fileType 0 is a picture, 1 a video. */
        void onFileAdded(int fileType, String absoluteFileName);
    }

    public static MediaFileManager getInstance() {
        if (instance == null) {
            instance = new MediaFileManager();
        }
        return instance;
    }

    public void addListener(MediaFileListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MediaFileListener listener) {
        listeners.remove(listener);
    }

    /** Passes a newly written file to every listener (0 picture, 1 video). */
    public void notifyFileAdded(int fileType, String absoluteFileName) {
        for (MediaFileListener listener : listeners) {
            listener.onFileAdded(fileType, absoluteFileName);
        }
    }
}
