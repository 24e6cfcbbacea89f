package com.mobile.myeye.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lib.StubWorld;
import com.mobile.myeye.pro.wxapi.WXEntryActivity;
import com.mobile.neutron.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.AppSession;
import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {

    @Before
    public void setUp() {
        StubWorld.reset();
        AppSession.getInstance().logout();
    }

    /** Launcher screen with user and password typed in and login pressed; SDK answers delivered. */
    public static LoginPageActivity login(String user, String pwd) {
        LoginPageActivity a = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        a.usernameEdit.setText(user);
        a.passwordEdit.setText(pwd);
        a.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The main screen the login opened. Not made visible: that would idle the looper under the
     * device list's SpotsDialog. */
    public static MainActivity openMain(LoginPageActivity login) {
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).create().start().resume().get();
    }

    @Test
    public void startLogsInAndShowsTheSeededDevices() {
        LoginPageActivity login = login("demo", "demo123");
        assertTrue(login.isFinishing());
        AppPrefs prefs = AppPrefs.getInstance(login);
        assertEquals("demo", prefs.getString("user_username", ""));
        assertEquals("demo123", prefs.getString("user_password", ""));
        assertEquals(1, prefs.getInt("login_type", 0));
        assertEquals("demo", AppSession.getInstance().getLoginState().getUserName());

        MainActivity main = openMain(login);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.MyListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View row = adapter.getGroupView(i, false, null, list);
            names.add(((TextView) row.findViewById(R.id.device_list_name)).getText().toString());
        }
        Collections.sort(names);
        assertEquals(Arrays.asList("Backyard", "Front Door", "Garage", "Office"), names);
    }

    @Test
    public void wrongPasswordAndEmptyUserAreRefused() {
        LoginPageActivity a = login("demo", "wrong");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(AppSession.getInstance().getLoginState().isLoggedIn());

        a = login("", "demo123");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("The user name is empty", ShadowToast.getTextOfLatestToast());
    }

    /** What WeChat sends back to WXEntryActivity (see the SDK's handleIntent). */
    static Intent weChatIntent(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdk = 0x28000000;
        String pkg = "com.tencent.mm";
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
    }

    @Test
    public void weChatCallbackLogsIn() {
        SendAuth.Resp failed = new SendAuth.Resp();
        failed.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, weChatIntent(failed)).create().get();
        assertEquals("WeChat login failed", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());

        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.code = "wx-demo-code";
        ok.state = "wechat";
        wx = Robolectric.buildActivity(WXEntryActivity.class, weChatIntent(ok)).create().get();
        assertTrue(wx.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        AppPrefs prefs = AppPrefs.getInstance(login);
        assertEquals(4, prefs.getInt("login_type", 0));
        assertEquals("demo", prefs.getString("user_name_wechat", ""));
        assertEquals("demo", AppSession.getInstance().getLoginState().getUserName());
    }
}
