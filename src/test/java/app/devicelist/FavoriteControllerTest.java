package app.devicelist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lib.FunSDK;
import com.lib.StubWorld;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.LoginPageActivityTest;
import com.mobile.myeye.activity.MainActivity;
import com.mobile.myeye.activity.MonitorActivity;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.view.atv.view.TreeNodeWrapperView;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.neutron.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.AppSession;
import app.store.FavoriteStore;

@RunWith(RobolectricTestRunner.class)
public class FavoriteControllerTest {
    MainActivity main;
    FavoriteController fc;

    @Before
    public void setUp() {
        StubWorld.reset();
        // static, so pointed at this test's storage
        FavoriteController.favorPath = MyEyeApplication.rootPath + "favor";
        open();
    }

    /** Logs in as demo and opens the main screen's favorites tab. */
    void open() {
        AppSession.getInstance().logout();
        Intent next = shadowOf(LoginPageActivityTest.login("demo", "demo123")).getNextStartedActivity();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).create().start().resume();
        DeviceListPresenterTest.deliver();
        main = c.visible().get();
        main.findViewById(R.id.tab_favorites).performClick();
        fc = main.favoriteController;
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    SweetAlertDialog add(String name) {
        main.findViewById(R.id.add_favori_btn).performClick();
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_text)).setText(name);
        d.findViewById(R.id.confirm_button).performClick();
        idle();
        return d;
    }

    static TreeNodeWrapperView node(ViewGroup items, int i) {
        return (TreeNodeWrapperView) items.getChildAt(i);
    }

    @Test
    public void createRefusesDuplicateAndEmptyNames() {
        assertFalse(add("Home").isShowing());
        assertEquals(1, fc.listView.getCount());
        assertTrue(add(" Home ").isShowing());
        assertEquals(FunSDK.TS("TR_Favorite"), ShadowToast.getTextOfLatestToast());
        assertFalse(add("  ").isShowing());
        assertEquals(FunSDK.TS("Save_Failed"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, fc.favorites.size());
    }

    @Test
    public void fillFromTreeThenOpenThenSwipeDelete() {
        add("Home");
        shadowOf(fc.listView).performItemClick(0);
        SweetAlertDialog tree = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup devices = (ViewGroup) ((ViewGroup) fc.channelAdapter.getView()).getChildAt(0);
        assertEquals(3, devices.getChildCount()); // online devices only
        node(devices, 0).headerLayout.performClick(); // Front Door: 5109, then 5100
        DeviceListPresenterTest.deliver();
        ViewGroup channels = node(devices, 0).itemsLayout;
        assertEquals(4, channels.getChildCount());
        tree.findViewById(R.id.confirm_button).performClick();
        assertTrue(tree.isShowing()); // none ticked
        assertEquals(FunSDK.TS("Check_channel_failed"), ShadowToast.getTextOfLatestToast());
        node(channels, 1).headerLayout.getChildAt(0).performClick();
        node(channels, 3).headerLayout.getChildAt(0).performClick();
        tree.findViewById(R.id.confirm_button).performClick();
        assertFalse(tree.isShowing());

        // more than 16: a second favorite gets the cached channels appended five times
        add("Wide");
        shadowOf(fc.listView).performItemClick(1);
        tree = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        devices = (ViewGroup) ((ViewGroup) fc.channelAdapter.getView()).getChildAt(0);
        node(devices, 0).headerLayout.performClick();
        for (int i = 0; i < 4; i++) fc.applyChannelInfo(AppSession.getInstance().getDeviceList().get(0).getChannel());
        channels = node(devices, 0).itemsLayout;
        for (int i = 0; i < 17; i++) node(channels, i).headerLayout.getChildAt(0).performClick();
        tree.findViewById(R.id.confirm_button).performClick();
        assertTrue(tree.isShowing());

        open(); // started again: read back from the file
        assertEquals(1, fc.favorites.size());
        shadowOf(fc.listView).performItemClick(0);
        Intent monitor = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), monitor.getComponent().getClassName());
        ArrayList<PlayInfo> infos = (ArrayList<PlayInfo>) monitor.getSerializableExtra("play_infos");
        assertEquals(3, infos.get(1).getChannel());
        assertEquals("a1b2c3d4e5f60001", infos.get(1).getDevId());

        add("Other");
        View row = fc.listView.getChildAt(0);
        int y = row.getTop() + row.getHeight() / 2, w = fc.listView.getWidth();
        touch(MotionEvent.ACTION_DOWN, w - 20, y);
        touch(MotionEvent.ACTION_MOVE, w - 120, y);
        touch(MotionEvent.ACTION_MOVE, w - 400, y);
        touch(MotionEvent.ACTION_UP, w - 400, y);
        touch(MotionEvent.ACTION_DOWN, w - 20, y); // on the revealed Delete
        touch(MotionEvent.ACTION_UP, w - 20, y);
        idle();
        assertEquals("Other", fc.favorites.get(0).getItemName());
        assertTrue(FavoriteStore.load(FavoriteController.favorPath, fc.storeKey).isEmpty());
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        fc.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
}
