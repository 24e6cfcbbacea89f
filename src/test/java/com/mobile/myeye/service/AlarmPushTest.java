package com.mobile.myeye.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.lib.StubWorld;
import com.mobile.myeye.activity.PushResultActivity;
import com.mobile.myeye.receiver.BootBroadcastReceiver;
import app.AppSession;
import app.util.AppPrefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import prefs.PushPrefs;

@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {
    private static final String SN = "a1b2c3d4e5f60001";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubWorld.reset();
        AppSession.getInstance().logout();
    }

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    private Notification push(MyFireBaseMessagingService s, String id, String event, String msg) {
        Intent fcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "123")
                .putExtra("google.message_id", id).putExtra("SerialNumber", SN).putExtra("AlarmEvent", event);
        s.handleIntent(msg == null ? fcm : fcm.putExtra("AlarmMsg", msg));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        return shadowOf(nm).getNotification(1);
    }

    private static String text(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    /** J31: FCM data message -> notification 1 -> tap opens the alarm list of that serial. */
    @Test
    public void pushMessageNotifiesAndOpensAlarmList() throws Exception {
        AppPrefs.getInstance(app).putInt("login_type", 1);
        AppPrefs.getInstance(app).putString("user_username", "demo");
        AppPrefs.getInstance(app).putString("user_password", "demo123");
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:123:android:abc").setProjectId("p").setApiKey("k").build());
        MyFireBaseMessagingService s = Robolectric.buildService(MyFireBaseMessagingService.class).create().get();
        Notification n = push(s, "m-1", "VideoMotion", null);   // device list not there yet: bare serial
        assertEquals(SN, text(n, Notification.EXTRA_TITLE));
        assertEquals("Motion detected", text(n, Notification.EXTRA_TEXT));
        shadowOf(Looper.getMainLooper()).idle();                // 5000 with the stored login
        assertEquals(4, AppSession.getInstance().getDeviceList().size());
        n = push(s, "m-2", "LocalAlarm", "{\"Msg\":\"Door opened\",\"SubSn\":\"s-7\"}");
        assertEquals("Front Door(" + SN + ")", text(n, Notification.EXTRA_TITLE));
        assertEquals("Door opened", text(n, Notification.EXTRA_TEXT));
        n = push(s, "m-3", "LocalAlarm", null);
        assertEquals("Alarm", text(n, Notification.EXTRA_TEXT));
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PushResultActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(SN, open.getStringExtra("sn_val"));
    }

    /** J33: only BOOT_COMPLETED starts PushService, which stores the push token and stops. */
    @Test
    public void bootStartsPushService() {
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(shadowOf(app).getNextStartedService());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        PushService ps = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1).get();
        assertNotNull(PushPrefs.getInstance(app).getString("xm_push_token", null));
        assertTrue(shadowOf(ps).isStoppedBySelf());
    }
}
