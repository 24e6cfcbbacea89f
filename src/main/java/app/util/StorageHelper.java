package app.util;

import com.mobile.myeye.MyEyeApplication;

/**
 * Creating one makes sure the storage paths are set and their folders (snapshots, recordings,
 * public album, ...) exist.
 */
public class StorageHelper {

    public StorageHelper() {
        MyEyeApplication.getInstance().initPaths();
    }
}
