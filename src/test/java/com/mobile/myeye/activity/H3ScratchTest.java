package com.mobile.myeye.activity;

import static org.junit.Assert.*;
import android.content.Intent;
import android.view.Gravity;
import android.widget.*;
import com.lib.StubWorld;
import com.mobile.myeye.view.InputMethodRelativeLayout;
import com.mobile.neutron.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class H3ScratchTest {
    @Test public void scratch() {
        StubWorld.reset();
        MainActivity main = LoginPageActivityTest.openMain(LoginPageActivityTest.login("demo", "demo123"));
        int[] tabs = {R.id.tab_devices, R.id.tab_favorites, R.id.tab_pictures, R.id.tab_records, R.id.tab_settings, R.id.tab_pictures, R.id.tab_devices};
        for (int t : tabs) { main.findViewById(t).performClick(); System.out.println("tab " + main.current); }
        main.presenter.setAddDeviceVisible(true);
        main.onBackPressed();
        assertFalse(main.presenter.isAddDeviceVisible());
        assertFalse(main.isFinishing());
        main.presenter.setEditViewVisible(true);
        main.onBackPressed();
        assertFalse(main.presenter.isEditViewVisible());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        System.out.println("title " + main.titleView.getText());
        RetrievePasswordActivity r = Robolectric.buildActivity(RetrievePasswordActivity.class, new Intent().putExtra("DevSN", "abc123")).setup().get();
        System.out.println("rp " + ((TextView) r.findViewById(R.id.rp_sn)).getText() + " / " + ((TextView) r.findViewById(R.id.rp_text)).getText());
        ModifypwdActivity m = Robolectric.buildActivity(ModifypwdActivity.class).setup().get();
        InputMethodRelativeLayout root = (InputMethodRelativeLayout) m.findViewById(R.id.layoutRoot);
        LinearLayout ll = (LinearLayout) m.findViewById(R.id.ll_modifypwd);
        root.layout(0, 0, 320, 800); root.layout(0, 0, 320, 400);
        assertEquals(Gravity.CENTER_VERTICAL, ll.getGravity() & Gravity.VERTICAL_GRAVITY_MASK | (ll.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK));
        System.out.println("grav small " + ll.getGravity());
        root.layout(0, 0, 320, 800);
        System.out.println("grav big " + ll.getGravity() + " center=" + Gravity.CENTER);
        Robolectric.buildActivity(MainActivity.class).create().destroy();
    }
}
