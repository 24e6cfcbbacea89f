/*
 * Tests the login screen against the stub SDK: account login, refused input and the WeChat
 * callback. Its static helpers login and openMain are also used by other tests to reach the main
 * screen. login types the credentials, presses the button and idles the main looper so the SDK's
 * answers arrive; openMain builds MainActivity from the intent that the login started and steps
 * the looper until the device list's loading dialog closes. setUp resets the stub world and logs
 * out the shared session, so each test starts signed out.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.*;

import com.lib.FunSDK;
import com.lib.StubWorld;
import com.mobile.myeye.pro.wxapi.WXEntryActivity;
import com.mobile.neutron.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Arrays;
import java.util.TreeSet;

import app.AppSession;
import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {

    @Before
    public void setUp() {
        StubWorld.reset();
        AppSession.getInstance().logout();
    }

    /** The launcher: user and password typed, login pressed, SDK answers delivered. */
    public static LoginPageActivity login(String user, String pwd) {
        LoginPageActivity a = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        // Discards activities started during setup, so a later getNextStartedActivity returns only
        // what the login click started.
        shadowOf(a).clearNextStartedActivities();
        a.usernameEdit.setText(user);
        a.passwordEdit.setText(pwd);
        a.findViewById(R.id.login_btn).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The main screen the login opened (not made visible: that would idle under the SpotsDialog). */
    public static MainActivity openMain(LoginPageActivity login) {
        // Fails unless the login started MainActivity; the intent is taken from the queue here, so
        // openMain works only once per login.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).create().start().resume().get();
        // one task at a time until the device states close the device list's SpotsDialog
        Dialog spots = ShadowDialog.getLatestDialog();
        // Capped at 1000 tasks, so a dialog that never closes ends in the assertion below instead
        // of a hang.
        for (int i = 0; i < 1000 && spots.isShowing(); i++) {
            ShadowLooper.runMainLooperOneTask();
        }
        assertFalse(spots.isShowing());
        return main;
    }

    @Test
    public void startLogsInAndShowsTheSeededDevices() {
        LoginPageActivity login = login("demo", "demo123");
        // A successful login finishes the launcher and stores the credentials with login type 1 in
        // the app prefs.
        assertTrue(login.isFinishing());
        AppPrefs prefs = AppPrefs.getInstance(login);
        assertEquals("demo", prefs.getString("user_username", ""));
        assertEquals("demo123", prefs.getString("user_password", ""));
        assertEquals(1, prefs.getInt("login_type", 0));

        ExpandableListView list = (ExpandableListView) openMain(login).findViewById(R.id.MyListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A TreeSet makes the check independent of the order of the adapter's groups; it would
        // also fold duplicate names into one.
        TreeSet<String> names = new TreeSet<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Each group view is inflated fresh, with a null convertView, only to read its name
            // label.
            TextView name = (TextView) adapter.getGroupView(i, false, null, list).findViewById(R.id.device_list_name);
            names.add(name.getText().toString());
        }
        assertEquals(new TreeSet<>(Arrays.asList("Backyard", "Front Door", "Garage", "Office")), names);
    }

    @Test
    public void wrongPasswordAndEmptyUserAreRefused() {
        LoginPageActivity a = login("demo", "wrong");
        // A refused login starts nothing and leaves the screen open; a wrong password only needs
        // some toast, while an empty user must give the translated UserNameEmpty text.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        a = login("", "demo123");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(FunSDK.TS("UserNameEmpty"), ShadowToast.getTextOfLatestToast());
    }

    /** WeChat's answer as the SDK's handleIntent reads it. */
    static Intent weChatIntent(BaseResp resp) {
        Bundle b = new Bundle();
        // The response is flattened into extras, next to the message fields and a checksum that an
        // SDK helper computes from content, sdk and pkg.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID", pkg = "com.tencent.mm";
        int sdk = 0x28000000;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
    }

    @Test
    public void weChatCallbackLogsIn() {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // A cancelled auth shows the failure toast, closes the callback activity and starts no
        // main screen.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, weChatIntent(resp)).create().get();
        assertEquals(FunSDK.TS("wechat_login_failed"), ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(login).getNextStartedActivity());

        resp = new SendAuth.Resp();
        // A response with a code and state "wechat" logs in: the login screen finishes and opens
        // MainActivity, and prefs store login type 4 with the account name demo.
        resp.code = "wx-demo-code";
        resp.state = "wechat";
        wx = Robolectric.buildActivity(WXEntryActivity.class, weChatIntent(resp)).create().get();
        assertTrue(wx.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        AppPrefs prefs = AppPrefs.getInstance(login);
        assertEquals(4, prefs.getInt("login_type", 0));
        assertEquals("demo", prefs.getString("user_name_wechat", ""));
    }
}
