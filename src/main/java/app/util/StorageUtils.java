package app.util;

public class StorageUtils {

    /**
     * savePath comes from PhotoPathResolver: null when nothing new went into the album (it
     * already held the file), else the album path of the copy just made.
     */
    public static boolean isSaved(String savePath) {
        return savePath == null;
    }
}
