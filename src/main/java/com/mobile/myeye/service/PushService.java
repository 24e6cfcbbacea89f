package com.mobile.myeye.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util.CommonUtils;

/**
 * Started at boot by BootBroadcastReceiver: makes sure the push token is stored, then stops. The
 * alarms themselves arrive through MyFireBaseMessagingService.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CommonUtils.getPushToken(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
