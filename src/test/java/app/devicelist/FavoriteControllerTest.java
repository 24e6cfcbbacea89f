/*
 * Runs MainActivity's favorites tab against StubWorld. Named favorites are created through a
 * SweetAlertDialog, channels are picked from a device tree, and the result is stored in a file
 * under FavoriteController.favorPath. A favorite is then opened into MonitorActivity and removed
 * by a swipe. favorPath is static, so each scenario points it at its own file and starts with no
 * favorites from other runs. Replies are pumped with DeviceListPresenterTest.deliver.
 */
package app.devicelist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.EditText;
import com.lib.FunSDK;
import com.lib.StubWorld;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.*;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.entity.FavoriteBean.FavorInfo;
import com.mobile.myeye.view.atv.view.TreeNodeWrapperView;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.neutron.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import codec.ByteStringCodec;
import app.util.ObjectStorage;
import app.AppSession;
import app.store.FavoriteStore;

@RunWith(RobolectricTestRunner.class)
public class FavoriteControllerTest {
    MainActivity main;
    FavoriteController fc;

    /**
     * Logs in and delivers the device replies, then opens the favorites tab and delivers again for
     * what the tab requests.
     */
    void open() {
        AppSession.getInstance().logout();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                shadowOf(LoginPageActivityTest.login("demo", "demo123")).getNextStartedActivity()).create().start().resume();
        DeviceListPresenterTest.deliver();
        main = c.visible().get();
        main.findViewById(R.id.tab_favorites).performClick();
        fc = main.favoriteController;
        DeviceListPresenterTest.deliver();
    }

    /**
     * Returns the dialog so the caller can see whether the name was refused (the dialog stays
     * open) or accepted.
     */
    SweetAlertDialog add(String name) {
        main.findViewById(R.id.add_favori_btn).performClick();
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_text)).setText(name);
        d.findViewById(R.id.confirm_button).performClick();
        DeviceListPresenterTest.deliver();
        return d;
    }

    static View box(ViewGroup channels, int i) {
        // Each tree node's checkbox is the first child of its header.
        return ((TreeNodeWrapperView) channels.getChildAt(i)).headerLayout.getChildAt(0);
    }

    @Test
    public void createFillFromTreeOpenAndSwipeDelete() {
        StubWorld.reset();
        FavoriteController.favorPath = MyEyeApplication.rootPath + "favor"; // static: per test
        open();
        add("Home");
        // A second " Home " is refused with the TR_Favorite toast while "Home" exists. A blank
        // name closes the dialog with Save_Failed.
        assertTrue(add(" Home ").isShowing());
        assertEquals(FunSDK.TS("TR_Favorite"), ShadowToast.getTextOfLatestToast());
        assertFalse(add("  ").isShowing());
        assertEquals(FunSDK.TS("Save_Failed"), ShadowToast.getTextOfLatestToast());
        shadowOf(fc.listView).performItemClick(0);
        SweetAlertDialog tree = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup devices = (ViewGroup) ((ViewGroup) fc.channelAdapter.getView()).getChildAt(0);
        // The tree lists three devices: the online ones only.
        assertEquals(3, devices.getChildCount()); // online ones
        TreeNodeWrapperView frontDoor = (TreeNodeWrapperView) devices.getChildAt(0);
        assertEquals(View.GONE, frontDoor.itemsLayout.getVisibility());
        frontDoor.headerLayout.performClick(); // 5109, then 5100
        DeviceListPresenterTest.deliver();
        assertEquals(View.VISIBLE, frontDoor.itemsLayout.getVisibility());
        // Expanding Front Door after the replies shows its four channels.
        assertEquals(4, frontDoor.itemsLayout.getChildCount());
        View ok = tree.findViewById(R.id.confirm_button);
        ok.performClick();
        // Confirming with no box ticked keeps the picker open.
        assertTrue(tree.isShowing()); // none ticked
        // Feeding Front Door's channel info four more times adds enough rows for 17 boxes to be
        // ticked below.
        for (int i = 0; i < 4; i++) fc.applyChannelInfo(AppSession.getInstance().getDeviceList().get(0).getChannel());
        for (int i = 0; i < 17; i++) box(frontDoor.itemsLayout, i).performClick();
        ok.performClick();
        assertTrue(tree.isShowing()); // 17
        // Unticking every box except 1 and 3 leaves two ticked, and the picker accepts them and
        // closes.
        for (int i = 0; i < 17; i++) if (i != 1 && i != 3) box(frontDoor.itemsLayout, i).performClick();
        ok.performClick();
        assertFalse(tree.isShowing());

        open(); // started again: read back from the file
        shadowOf(fc.listView).performItemClick(0);
        Intent monitor = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), monitor.getComponent().getClassName());
        List<PlayInfo> infos = (List<PlayInfo>) monitor.getSerializableExtra("play_infos");
        // The second stored channel, channel 3 of device ...0001, is read back from the file after
        // the restart.
        assertEquals(3, infos.get(1).getChannel());
        assertEquals("a1b2c3d4e5f60001", infos.get(1).getDevId());

        add("Other");
        int w = fc.listView.getWidth(); // swipe row 0 left, then tap the revealed Delete
        // Each pair is an action (0 down, 2 move, 1 up) and an x. The finger goes down at w - 20
        // and moves 380 px left before lifting. A tap at w - 20 then hits the revealed button.
        int[][] swipe = {{0, w - 20}, {2, w - 120}, {2, w - 400}, {1, w - 400}, {0, w - 20}, {1, w - 20}};
        for (int[] e : swipe) fc.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 20, 0));
        DeviceListPresenterTest.deliver();
        // Row 0 ("Home") is gone and "Other" is now first, and the store file loaded afterwards is
        // empty.
        assertEquals("Other", fc.favorites.get(0).getItemName());
        assertTrue(FavoriteStore.load(FavoriteController.favorPath, fc.storeKey).isEmpty());
    }

    @Test
    public void tapAtClosedRowEdgeOpensThePickerAndDeletesNothing() {
        StubWorld.reset();
        FavoriteController.favorPath = MyEyeApplication.rootPath + "favor-tap";
        open();
        add("Home");
        int w = fc.listView.getWidth();
        // A down and up at the right edge of a row that was never swiped open count as a tap on
        // the row.
        for (int a = 0; a < 2; a++) fc.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, w - 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's delayed click
        assertEquals(1, fc.favorites.size());
        // The favorite is kept, and the picker opens with the NO_DEVICE toast.
        assertEquals(FunSDK.TS("NO_DEVICE"), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pickedChannelIsStoredWithItsDeviceAfterASavedOrder() {
        StubWorld.reset();
        FavoriteController.favorPath = MyEyeApplication.rootPath + "favor-order";
        // The saved order puts offline device 3 first in the session list, while the tree shows
        // online devices only.
        ObjectStorage.save(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("a1b2c3d4e5f60003")), "demo");
        open(); // offline Backyard first
        assertEquals("a1b2c3d4e5f60003", ByteStringCodec.decode(AppSession.getInstance().getDeviceList().get(0).st_0_Devmac));
        add("Home");
        shadowOf(fc.listView).performItemClick(0);
        SweetAlertDialog tree = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup devices = (ViewGroup) ((ViewGroup) fc.channelAdapter.getView()).getChildAt(0);
        TreeNodeWrapperView frontDoor = (TreeNodeWrapperView) devices.getChildAt(0);
        frontDoor.headerLayout.performClick();
        DeviceListPresenterTest.deliver();
        box(frontDoor.itemsLayout, 2).performClick(); // Hall
        tree.findViewById(R.id.confirm_button).performClick();
        FavorInfo stored = FavoriteStore.load(FavoriteController.favorPath, fc.storeKey).get(0).getFavorInfo().get(0);
        assertEquals(2, stored.getChannelId());
        // Box 2 under Front Door is stored as channel 2 with Front Door's ID, not the ID at the
        // same index of the session list.
        assertEquals("a1b2c3d4e5f60001", stored.getDevId());
    }
}
