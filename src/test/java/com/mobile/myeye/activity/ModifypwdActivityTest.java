/*
 * Opens the change-password screen from the login screen and runs its form through refused input,
 * a wrong old password and a successful change, then proves the change by logging in with both
 * passwords. submit fills the four fields in the order user, old, new, confirm and presses OK,
 * idling the main looper so that SDK replies are handled.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.*;

import com.lib.FunSDK;
import com.lib.StubWorld;
import com.mobile.neutron.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ModifypwdActivityTest {

    /**
     * fields needs at least four values; fewer throw ArrayIndexOutOfBoundsException, and any extra
     * ones are ignored.
     */
    private static void submit(ModifypwdActivity m, String... fields) {
        int[] ids = {R.id.username, R.id.oldpasswd, R.id.newpasswd, R.id.surepwd};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) m.findViewById(ids[i])).setText(fields[i]);
        }
        m.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void changePasswordFromTheLoginScreen() {
        StubWorld.reset();
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        login.findViewById(R.id.login_modify_pwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ModifypwdActivity.class.getName(), intent.getComponent().getClassName());
        ModifypwdActivity m = Robolectric.buildActivity(ModifypwdActivity.class, intent).setup().get();

        // Each row is user, old password, new password, confirmation and the TS key of the
        // expected toast; e.g. the user "ab" is refused with Invalid_Username.
        String[][] refused = {{"", "demo123", "n1", "n1", "UserNameEmpty"}, {"ab", "demo123", "n1", "n1", "Invalid_Username"},
                {"demo", "", "n1", "n1", "Password_empty"}, {"demo", "demo123", "n1", "n2", "Password_not_same"}};
        for (String[] c : refused) {
            submit(m, c[0], c[1], c[2], c[3]);
            assertEquals(FunSDK.TS(c[4]), ShadowToast.getTextOfLatestToast());
        }

        // Clears the toasts, so the check below can only see a toast raised by this submit.
        ShadowToast.reset();
        submit(m, "demo", "not-it", "newpass1", "newpass1");   // wrong old password: the SDK's error
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        // The progress dialog was opened for the request and is closed again after the SDK's
        // error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // "Please wait" closed

        submit(m, "demo", "demo123", "newpass1", "newpass1");
        assertEquals(FunSDK.TS("Modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        assertTrue(m.isFinishing());
        // After the change, the old password no longer opens the main screen and the new one does.
        assertNull(shadowOf(LoginPageActivityTest.login("demo", "demo123")).getNextStartedActivity());
        assertNotNull(shadowOf(LoginPageActivityTest.login("demo", "newpass1")).getNextStartedActivity());
    }
}
