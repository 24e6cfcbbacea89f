package com.mobile.myeye.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lib.StubWorld;
import com.mobile.neutron.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifypwdActivityTest {

    @Before
    public void setUp() {
        StubWorld.reset();
    }

    private static void submit(ModifypwdActivity m, String... fields) {
        int[] ids = {R.id.username, R.id.oldpasswd, R.id.newpasswd, R.id.surepwd};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) m.findViewById(ids[i])).setText(fields[i]);
        }
        m.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changePasswordFromTheLoginScreen() {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        login.findViewById(R.id.login_modify_pwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ModifypwdActivity.class.getName(), intent.getComponent().getClassName());
        ModifypwdActivity m = Robolectric.buildActivity(ModifypwdActivity.class, intent).setup().get();

        String[][] refused = {
                {"", "demo123", "n1", "n1", "The user name is empty"},
                {"ab", "demo123", "n1", "n1", "Invalid user name"},
                {"demo", "", "n1", "n1", "The password is empty"},
                {"demo", "demo123", "n1", "n2", "The passwords do not match"}};
        for (String[] c : refused) {
            submit(m, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertFalse(m.isFinishing());
        }

        ShadowToast.reset();
        submit(m, "demo", "not-it", "newpass1", "newpass1");
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());

        submit(m, "demo", "demo123", "newpass1", "newpass1");
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(m.isFinishing());

        assertNull(shadowOf(LoginPageActivityTest.login("demo", "demo123")).getNextStartedActivity());
        assertNotNull(shadowOf(LoginPageActivityTest.login("demo", "newpass1")).getNextStartedActivity());
    }
}
