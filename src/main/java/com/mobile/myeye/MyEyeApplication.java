package com.mobile.myeye;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AppPrefs;
import app.util.CommonUtils;

/**
 * Application entry: sets up the storage folders the screens read and loads the SDK language
 * chosen in the general settings ("is_language_auto", 0 for the system's).
 */
public class MyEyeApplication extends Application {
    /** App storage folder, always ending with "/" so names can be appended directly. */
    public static String rootPath;
    /** Recordings. */
    public static String videoPath;
    /** Snapshots shown in the pictures panel. */
    public static String snapshotPath;
    /** Public album folder pictures are saved to. */
    public static String publicSnapshotPath;
    /** Cache of downloaded alarm pictures. */
    public static String alarmPicDir;
    /** Channel thumbnails. */
    public static String thumbnailDir;

    private static MyEyeApplication instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static MyEyeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initPaths();
        CommonUtils.setLanguage(this, AppPrefs.getInstance(this).getInt("is_language_auto", 0), true);
    }

    /**
     * Sets every path field and creates the folders. The external app folder is used when there
     * is one, the internal files folder otherwise.
     */
    public void initPaths() {
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        rootPath = root.getAbsolutePath() + "/";
        videoPath = rootPath + "video";
        snapshotPath = rootPath + "snapshot";
        alarmPicDir = rootPath + "alarm";
        thumbnailDir = rootPath + "thumbnail";
        publicSnapshotPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/MyEye";
        for (String path : new String[]{rootPath, videoPath, snapshotPath, alarmPicDir, thumbnailDir, publicSnapshotPath}) {
            new File(path).mkdirs();
        }
    }

    /**
     * Screens register here so that exit() can close them all.
     */
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
