package com.mobile.myeye.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.activity.PushResultActivity;
import com.mobile.myeye.entity.LinkCenterExt;
import com.mobile.neutron.R;

import codec.ByteStringCodec;
import app.AppSession;
import app.util.CommonUtils;
import app.util.AppPrefs;

import java.util.UUID;

/**
 * Turns Firebase push data into an alarm notification that opens PushResultActivity. When the
 * service is created and the AppSession device list is empty, it registers with FunSDK and
 * requests the device list, using credentials picked by the stored login type. A FunSDK result
 * with what 5000 refreshes the session list. onMessageReceived reads the AlarmEvent, SerialNumber
 * and AlarmMsg keys, finds the device name, picks the notification text and builds a PendingIntent
 * that carries the serial number.
 */
public class MyFireBaseMessagingService extends FirebaseMessagingService implements IFunSDKResult {

    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * -1 means the service is not registered with FunSDK. onDestroy sets it back to -1.
     */
    public int funSdkUserId = -1;

    // get çevaplarını almak için.
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Only what 5000 updates the session device list, taken from pData. Other results are
        // ignored.
        if (message.what == 5000) {
            AppSession.getInstance().updateDeviceList(msgContent.pData);
        }
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When the session already holds devices, this block is skipped, funSdkUserId stays -1 and
        // no list request is sent.
        if (AppSession.getInstance().getDeviceList().isEmpty()) {
            funSdkUserId = FunSDK.RegUser(this);
            int loginType = AppPrefs.getInstance(MyFireBaseMessagingService.this).getInt("login_type", 0);
            String username = "";
            String password = "";
            // Login type 1 reads the regular account keys and types 4 to 6 read the WeChat keys.
            // Any other type sends empty credentials.
            switch (loginType) {
                case 1:
                    username = AppPrefs.getInstance(MyFireBaseMessagingService.this).getString("user_username", "");
                    password = AppPrefs.getInstance(MyFireBaseMessagingService.this).getString("user_password", "admin");

                    break;

                case 4:
                case 5:
                case 6:
                    username = AppPrefs.getInstance(MyFireBaseMessagingService.this).getString("user_name_wechat", "");
                    password = AppPrefs.getInstance(MyFireBaseMessagingService.this).getString("user_password_wechat", "admin");

                    break;
            }
            FunSDK.SysGetDevList(funSdkUserId, username, password, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FunSDK.UnRegUser(funSdkUserId);

        funSdkUserId = -1;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String event = remoteMessage.getData().get("AlarmEvent");
        String sn = remoteMessage.getData().get("SerialNumber");
        String ext = remoteMessage.getData().get("AlarmMsg");
        String devName = "";

        LinkCenterExt linkCenterExt = new LinkCenterExt();

        // AlarmMsg is optional. parseJson runs only when that key is present.
        if (ext != null) {
            linkCenterExt.parseJson(ext);
        }

        SDBDeviceInfo deviceInfo = AppSession.getInstance().getDeviceInfo(sn);

        // A serial that is not in the session list is used alone as the title. A device named Door
        // with serial ABC is titled Door(ABC).
        if (deviceInfo == null) {
            devName = sn;
        } else {
            devName = ByteStringCodec.decode(deviceInfo.st_1_Devname) + "(" + sn + ")";
        }

        Intent intent = new Intent();

        // The manager and builder are created on the first message and reused afterwards, so the
        // builder carries settings over from earlier alarms.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(getApplication());
        }

        String tickerText = "";
        ComponentName componentName;

        // A parsed AlarmMsg text takes priority. Otherwise a null event counts as motion. Every
        // branch titles the notification with devName.
        if (!TextUtils.isEmpty(linkCenterExt.getMsg())) {
            tickerText = linkCenterExt.getMsg();
            String subSN = linkCenterExt.getSubSn();

            notificationBuilder.setContentTitle(devName);
            intent.setClass(this, PushResultActivity.class);
            componentName = new ComponentName(getPackageName(), PushResultActivity.class.getName());

            intent.putExtra("subSn", subSN);
        } else {
            // An event whose text does not contain VideoMotion gets the generic alarm string.
            if (event == null || event.contains("VideoMotion")) {
                tickerText = FunSDK.TS("Video_Motion");

                notificationBuilder.setContentTitle(devName);
                intent.setClass(this, PushResultActivity.class);
                componentName = new ComponentName(getPackageName(), PushResultActivity.class.getName());
            } else {
                tickerText = FunSDK.TS("ON_AlarmCb");

                notificationBuilder.setContentTitle(devName);
                intent.setClass(this, PushResultActivity.class);
                componentName = new ComponentName(getPackageName(), PushResultActivity.class.getName());
            }
        }

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentText(tickerText);

        notificationBuilder.setSmallIcon(R.drawable.myeye);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        notificationBuilder.setTicker(tickerText);

        // Only a process at exactly service importance (300) gets the launcher action, category
        // and task flags. A foreground or visible process keeps the plain intent.
        int processImportance = CommonUtils.getProcessImportance(getApplication());
        /*
         * IMPORTANCE_EMPTY 500
         * IMPORTANCE_BACKGROUND 400
         * IMPORTANCE_SERVICE 300
         * IMPORTANCE_VISIBLE 200
         * IMPORTANCE_FOREGROUND 100
         */
        if (processImportance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        intent.putExtra("push_notice", true);
        intent.putExtra("sn_val", sn);
        // -1 is passed as the channel because no channel is read from the push data.
        intent.putExtra("channel_val", -1);

        // Every branch above chose this same PushResultActivity component.
        intent.setComponent(componentName);

        // A random request code gives each alarm its own PendingIntent, so FLAG_UPDATE_CURRENT
        // does not overwrite the extras of an earlier notification's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFireBaseMessagingService.this, UUID.randomUUID().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setContentIntent(pendingIntent);

        // The fixed id 1 makes each new alarm replace the previous notification instead of
        // stacking another one.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
