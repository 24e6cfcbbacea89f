package app.util;

import android.text.TextUtils;

import com.mobile.myeye.MyEyeApplication;

import java.io.File;

/**
 * Creating one makes sure the media folders (snapshots, recordings, public album) exist.
 */
public class StorageHelper {

    public StorageHelper() {
        for (String path : new String[]{MyEyeApplication.snapshotPath, MyEyeApplication.videoPath,
                MyEyeApplication.publicSnapshotPath}) {
            if (!TextUtils.isEmpty(path)) {
                new File(path).mkdirs();
            }
        }
    }
}
