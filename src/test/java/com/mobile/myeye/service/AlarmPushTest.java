/*
 * Checks that FCM alarm messages become notifications naming the device and opening its alarm
 * list, and that boot starts the push service. The messaging service is created with an empty
 * session, so it logs in with the credentials stored in AppPrefs and fetches the device list; push
 * then hands it a RECEIVE intent with the alarm extras and returns the single posted notification.
 * Firebase is initialized inside the test and cleared after each one, so tests do not share an
 * instance.
 */
package com.mobile.myeye.service;

import static android.app.Notification.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.lib.StubWorld;
import com.mobile.myeye.activity.PushResultActivity;
import com.mobile.myeye.receiver.BootBroadcastReceiver;
import app.AppSession;
import app.util.AppPrefs;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {
    private static final String SN = "a1b2c3d4e5f60001", GARAGE = "a1b2c3d4e5f60002";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Each message ends up as notification id 1, and the manager must hold exactly one after every
     * push; a null msg sends no AlarmMsg extra.
     */
    private Notification push(MyFireBaseMessagingService s, String sn, String event, String msg) {
        // The message id joins serial and event, so the three pushes below carry different ids.
        Intent fcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "123")
                .putExtra("google.message_id", sn + event).putExtra("SerialNumber", sn).putExtra("AlarmEvent", event);
        s.handleIntent(msg == null ? fcm : fcm.putExtra("AlarmMsg", msg));  // as FCM delivers it
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).size());
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void pushMessageNotifiesAndOpensAlarmList() throws Exception {
        StubWorld.reset();
        AppSession.getInstance().logout();
        AppPrefs p = AppPrefs.getInstance(app);
        // Stored account login: type 1 with the demo credentials.
        p.putInt("login_type", 1);
        p.putString("user_username", "demo");
        p.putString("user_password", "demo123");
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:123:android:abc").setProjectId("p").setApiKey("k").build());
        // empty session: the device list is fetched with the stored login (5000)
        MyFireBaseMessagingService s = Robolectric.buildService(MyFireBaseMessagingService.class).create().get();
        assertEquals(4, AppSession.getInstance().getDeviceList().size());
        Notification n = push(s, SN, "VideoMotion", null);
        // A known device is titled name(serial), and VideoMotion without AlarmMsg reads Motion
        // detected.
        assertEquals("Front Door(" + SN + ")", n.extras.getString(EXTRA_TITLE));
        assertEquals("Motion detected", n.extras.getString(EXTRA_TEXT));
        n = push(s, "a1b2c3d4e5f60005", "LocalAlarm", "{\"Msg\":\"Door opened\",\"SubSn\":\"s-7\"}");
        // A serial outside the session's four devices is titled by the serial alone, and the JSON
        // Msg field becomes the text.
        assertEquals("a1b2c3d4e5f60005", n.extras.getString(EXTRA_TITLE));  // not in the session
        assertEquals("Door opened", n.extras.getString(EXTRA_TEXT));
        n = push(s, GARAGE, "LocalAlarm", null);
        // LocalAlarm without a message falls back to Alarm, and the title comes from this push's
        // serial.
        assertEquals("Garage(" + GARAGE + ")", n.extras.getString(EXTRA_TITLE));  // not the earlier device's
        assertEquals("Alarm", n.extras.getString(EXTRA_TEXT));
        // Sending the content intent opens PushResultActivity with the Garage serial in sn_val.
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PushResultActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(GARAGE, open.getStringExtra("sn_val"));
    }

    @Test
    public void bootStartsPushService() {
        // USER_PRESENT starts no service, while BOOT_COMPLETED starts PushService.
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(shadowOf(app).getNextStartedService());
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
