/*
 * Collects log text that FunSDK reports to this service into a shared queue capped at 800 entries,
 * and sets up FunSDK logging from stored preferences. onCreate registers the service with FunSDK,
 * resets the static queue and records the app version, device model and API level. OnFunSDKResult
 * stamps those values onto each Logging entry. onStartCommand combines three preference flags and
 * passes them to FunSDK.LogInit together with a server, a port and a log file path. onDestroy
 * unregisters the user id.
 */
package com.mobile.myeye.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.entity.Logging;

import app.util.AppPrefs;
import app.util.CommonUtils;

import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class LoggingService extends Service implements IFunSDKResult {
    public int userId;
    public static Queue<Logging> logQueue;

    public String appVersion = "";
    public String deviceModel = "";
    public int logFlags;
    public int sdkVersion;

    /**
     * Creates the queue lazily, so static callers get a queue even before onCreate runs. onCreate
     * then replaces it with a new empty queue.
     */
    public static Queue<Logging> getLogQueue() {
        if (logQueue == null) {
            logQueue = new ArrayBlockingQueue<>(800);
        }
        return logQueue;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only messages whose what is 1 and whose text CommonUtils.isValid accepts become log
        // entries.
        if ((msg.what == 1) && ((CommonUtils.isValid(msgContent.str)))) {
            Logging logging = new Logging(CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date()),
                    deviceModel, appVersion, sdkVersion, msgContent.str);

            // drop the oldest entry when the queue is full
            if (!getLogQueue().offer(logging)) {
                getLogQueue().poll();
                getLogQueue().offer(logging);
            }
        }
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logQueue = new ArrayBlockingQueue<>(800);
        // The id returned here is the one LogInit in onStartCommand and UnRegUser in onDestroy
        // both use.
        userId = FunSDK.RegUser(this);

        try {
            // If the package lookup throws, appVersion keeps its empty default.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        deviceModel = Build.MODEL;
        sdkVersion = Build.VERSION.SDK_INT;
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(userId);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With the default values 1, 2 and 0, the flags OR to 3. Stored values that share bits
        // merge rather than add.
        logFlags = AppPrefs.getInstance(this)
                .getInt("logging_ui", 1)
                | AppPrefs.getInstance(this)
                .getInt("logging_file", 2)
                | AppPrefs.getInstance(this)
                .getInt("logging_net", 0);

        FunSDK.LogInit(userId,
                        AppPrefs.getInstance(this).getString("logging_server", "203.0.113.10"),
                        AppPrefs.getInstance(this).getInt("logging_port", 9911),
                MyEyeApplication.rootPath + "logging.log", logFlags);

        return super.onStartCommand(intent, flags, startId);
    }
}
