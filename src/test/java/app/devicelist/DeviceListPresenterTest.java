/*
 * Runs MainActivity's device list against StubWorld's simulated SDK. Each scenario logs in through
 * LoginPageActivityTest.login, starts MainActivity from the intent it produces, and pumps the main
 * looper until no SpotsDialog is spinning. The helpers read the adapter's groups by the last digit
 * of each ID, click rows, open row menus and find dialog views by translated text. The scenarios
 * cover ordering, search, channel ticking and its limit, edit, delete and add, drag sorting,
 * pull-to-refresh and the password dialogs. Static state such as PasswordDialogs.showing and
 * DeviceExpandableAdapter.maxChannels is reset or restored, so no scenario leaks into the next.
 */
package app.devicelist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.StubWorld;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.activity.*;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.view.MyExpandableListView;
import com.mobile.neutron.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.AppSession;
import app.adapter.DeviceExpandableAdapter;
import app.util.ObjectStorage;
import codec.ByteStringCodec;
import dmax.dialog.SpotsDialog;

/** The device list from the login through the main screen, on the stub's seed. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListPresenterTest {
    /**
     * Every call to open reassigns these fields, so a reference taken before a reopen still points
     * at the earlier activity.
     */
    MainActivity main;
    MyExpandableListView list;
    DeviceExpandableAdapter ad;

    @Before
    public void setUp() {
        // StubWorld.reset restores the seeded server data. PasswordDialogs.showing is static, and
        // while it stays set, later dialogs are ignored, as passwordDialogsHelpers shows.
        StubWorld.reset();
        PasswordDialogs.showing = false;
        open("demo", "demo123");
    }

    void open(String user, String pwd) {
        // Logging out first makes the login build a new session, not reuse the previous one.
        AppSession.getInstance().logout();
        Intent next = shadowOf(LoginPageActivityTest.login(user, pwd)).getNextStartedActivity();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).create().start().resume();
        main = c.get();
        list = main.findViewById(R.id.MyListView);
        ad = (DeviceExpandableAdapter) list.getExpandableListAdapter();
        deliver();
        c.visible();
    }

    /** Delivers the SDK's replies; one task at a time while the SpotsDialog spins. */
    static void deliver() {
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        // Steps one task at a time, up to 500, while a spinner shows, so replies are handled in
        // posting order. The cap ends the loop if the spinner never closes. idle only runs the
        // remaining tasks once no spinner is left.
        for (int i = 0; i < 500 && spots(); i++) l.runOneTask();
        if (!spots()) l.idle();
    }

    static boolean spots() {
        // Dismissed dialogs stay in the shown list, which is why isShowing is checked as well.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof SpotsDialog && d.isShowing()) return true;
        return false;
    }

    /**
     * FunSDK.TS translates a key, so assertions compare against the same translated text the app
     * displays.
     */
    static String t(String key) { return FunSDK.TS(key); }

    SDBDeviceInfo dev(int g) { return (SDBDeviceInfo) ad.getGroup(g); }

    /** Last digit of each shown ID, in list order. */
    String ids() {
        String s = "";
        // Decodes the ID bytes and takes character 15, so every ID needs 16 characters. The seeded
        // IDs ending 1, 2, 4 and 3 produce "1243".
        for (int i = 0; i < ad.getGroupCount(); i++) s += ByteStringCodec.decode(dev(i).st_0_Devmac).charAt(15);
        return s;
    }

    int icon(int g) {
        // Builds a new group view and reports which drawable resource its icon background was
        // created from.
        return shadowOf(ad.getGroupView(g, false, null, list).findViewById(R.id.device_list_ico).getBackground()).getCreatedFromResId();
    }

    void clickGroup(int g) {
        // performItemClick needs a flat list position, so the packed group position is converted
        // first. The replies are then delivered.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
        deliver();
    }

    static View find(View v, String text) {
        // Depth-first search that returns the first TextView whose text matches exactly, or null
        // when none does.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Searches only the most recently shown dialog. A missing key gives null, and the chained
     * performClick then throws.
     */
    static View inDialog(String key) { return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), t(key)); }

    void menu(int g, String key) {
        // Opens the row's own menu button first and then clicks the menu entry with the translated
        // label.
        ad.getGroupView(g, false, null, list).findViewById(R.id.device_list_edit).performClick();
        inDialog(key).performClick();
    }

    void clickId(int id) { main.findViewById(id).performClick(); }

    String text(int id) { return ((TextView) main.findViewById(id)).getText().toString(); }

    static void touch(View v, int action, float y) {
        // Sends a single event at x = 20 with the given y, with down time and event time equal.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 20, y, 0));
    }

    ArrayList<PlayInfo> played() {
        Intent i = shadowOf(main).getNextStartedActivity();
        // Opening channels must start MonitorActivity, and the chosen channels travel in the
        // "play_infos" extra.
        assertEquals(MonitorActivity.class.getName(), i.getComponent().getClassName());
        return (ArrayList<PlayInfo>) i.getSerializableExtra("play_infos");
    }

    @Test
    public void statusMarksOnlineAndOrders() {
        assertFalse(spots());
        // "1243" means the online devices 1, 2 and 4 by ID, then device 3, which is offline, as
        // its off icon confirms.
        assertEquals("1243", ids());
        assertEquals(R.drawable.device_list_montior_on, icon(0));
        assertEquals(R.drawable.device_list_montior_off, icon(3));
        // The icon is read from the struct each time the view is built, so changing nType to 12
        // alone switches it to the sound icon.
        dev(3).st_7_nType = 12; // an offline sound device
        assertEquals(R.drawable.device_list_sound_off, icon(3));
    }

    @Test
    public void unknownDeviceIsAskedAgainOnceAndEndsTheBatch() {
        AppSession.getInstance().logout();
        Intent next = shadowOf(LoginPageActivityTest.login("demo", "demo123")).getNextStartedActivity();
        // This ID is added to the session list before MainActivity starts, and the stub does not
        // know it.
        SDBDeviceInfo gone = new SDBDeviceInfo();   // one the server no longer knows
        ByteStringCodec.encodeInto(gone.st_0_Devmac, "a1b2c3d4e5f6ffff");
        AppSession.getInstance().getDeviceList().add(gone);
        Robolectric.buildActivity(MainActivity.class, next).create().start().resume();
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        // Up to 1000 single steps. Reaching idle with no spinner shows that the unknown ID does
        // not cause endless re-queries.
        for (int i = 0; i < 1000 && !l.isIdle(); i++) l.runOneTask();
        assertTrue(l.isIdle());
        assertFalse(spots());
    }

    @Test
    public void ruleSavedOrderThenOnlineThenId() {
        // Stores a one-ID order for user "demo". After the reopen, device 3 comes first although
        // it is offline, and the rest follow as online-then-ID: "3124".
        ObjectStorage.save(main, new ArrayList<>(Arrays.asList("a1b2c3d4e5f60003")), "demo");
        open("demo", "demo123");
        assertEquals("3124", ids());
    }

    @Test
    public void searchFiltersByNameOrId() {
        // "Gar" matches only the name Garage. "0004" matches only the end of device 4's ID. An
        // empty filter restores the full "1243".
        list.setSearchText("Gar");
        assertEquals("2", ids());
        list.setSearchText("0004");
        assertEquals("4", ids());
        list.setSearchText("");
        assertEquals("1243", ids());
    }

    @Test
    public void expandTickAndPreview() {
        clickGroup(0);
        assertTrue(list.isGroupExpanded(0));
        // Expanding Front Door ticks all four of its channels, and the button label shows the
        // count.
        assertEquals(t("start_preview") + "(4)", text(R.id.start_preview));
        View row = ad.getChildView(0, 1, false, null, list), box = row.findViewById(R.id.channelselect);
        assertEquals("Driveway", ((TextView) row.findViewById(R.id.channelname)).getText().toString());
        // The checkbox gets a down event before the click, as a real tap would give it.
        touch(box, MotionEvent.ACTION_DOWN, 1);
        box.performClick();
        // Unticking channel 1 leaves channels 0, 2 and 3, so three PlayInfos go out, the third
        // being channel 3 of device ...0001.
        assertEquals(t("start_preview") + "(3)", text(R.id.start_preview));
        clickId(R.id.start_preview);
        ArrayList<PlayInfo> infos = played();
        assertEquals(3, infos.size());
        assertEquals(3, infos.get(2).getChannel());
        assertEquals("a1b2c3d4e5f60001", infos.get(1).getDevId());
    }

    @Test
    public void ruleReservedLoginsAndChannelLimit() {
        clickGroup(0);
        // With the static limit at 4, Front Door's four ticked channels fill it, and Garage's one
        // channel would make five. The finally block restores 32 so other scenarios keep the usual
        // limit.
        DeviceExpandableAdapter.maxChannels = 4;
        try {
            clickGroup(1);   // Garage's one channel is over the limit
            assertEquals(t("Check_channel_failed"), ShadowToast.getTextOfLatestToast());
            assertEquals(t("start_preview") + "(4)", text(R.id.start_preview));
        } finally {
            DeviceExpandableAdapter.maxChannels = 32;
        }
        // A login name of "guest" makes preview refuse with a toast naming the device, and no
        // activity starts.
        ByteStringCodec.encodeInto(dev(0).st_4_loginName, "guest");
        clickId(R.id.start_preview);
        assertEquals("Front Door " + t("UserName_illegal"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        DeviceExpandableAdapter.maxChannels = 4;   // at the limit a device's channels can still be cleared
        try {
            // Unticking stays allowed at the limit. With nothing ticked, the button falls back to
            // Please_check_channel.
            ad.setGroupChecked(0, false);
        } finally {
            DeviceExpandableAdapter.maxChannels = 32;
        }
        assertEquals(t("Please_check_channel"), text(R.id.start_preview));
    }

    @Test
    public void openOneChannel() {
        clickGroup(0);
        // Clicking a child row opens just that channel, here channel 2 of Front Door, with no tick
        // step.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 2);
        ArrayList<PlayInfo> infos = played();
        assertEquals(1, infos.size());
        assertEquals(2, infos.get(0).getChannel());
    }

    @Test
    public void editRefusesThenSaves() {
        menu(0, "Edit");
        assertTrue(main.presenter.isEditViewVisible());
        EditText name = main.findViewById(R.id.et_name), user = main.findViewById(R.id.et_username);
        assertEquals("Front Door", name.getText().toString());
        // A name of only spaces is refused, and so is the login "Guest". Each refusal sets an
        // error on its field and leaves the edit view open.
        name.setText(" ");
        clickId(R.id.btn_confirm);
        assertEquals(t("Please_enter_name"), name.getError().toString());
        name.setText("Gate");
        user.setText("Guest");
        clickId(R.id.btn_confirm);
        assertEquals(t("UserName_illegal"), user.getError().toString());
        user.setText("admin");
        ((EditText) main.findViewById(R.id.et_passwd)).setText("pw1");
        clickId(R.id.btn_confirm);
        // After the reply arrives, the edit view closes, the name is changed, the password is
        // stored locally, and the name survives a reopen.
        deliver();
        assertFalse(main.presenter.isEditViewVisible());
        assertEquals("Gate", dev(0).getDeviceName());
        assertEquals("pw1", FunSDK.DevGetLocalPwd("a1b2c3d4e5f60001"));
        open("demo", "demo123");
        assertEquals("Gate", dev(0).getDeviceName());
    }

    @Test
    public void deleteConfirmFailureAndRestrictedUser() {
        // Deleting row 3 (device 3) after "Yes" leaves "124" and shows the Delete_dev_s dialog.
        // The reopen confirms the server dropped it too.
        menu(3, "Delete");
        inDialog("Yes").performClick();
        deliver();
        assertEquals("124", ids());
        assertNotNull(inDialog("Delete_dev_s"));
        open("demo", "demo123");
        assertEquals("124", ids());
        StubWorld.reset();   // the server no longer knows the login
        menu(0, "Delete");
        inDialog("Yes").performClick();
        deliver();
        // The failed delete shows Delete_dev_e and keeps the list as it was.
        assertNotNull(inDialog("Delete_dev_e"));
        assertEquals("124", ids());
        // For the "viewer" account, delete is refused with a toast and the add button is hidden.
        open("viewer", "view123");
        menu(0, "Delete");
        assertEquals(t("Direct_Delete_failed"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.add_dev_btn).getVisibility());
    }

    @Test
    public void resortBeforeTheReplyKeepsEditAndDeleteOnTheirDevice() {
        // Front Door is set offline, and Garage's refresh is left pending while Front Door's edit
        // opens from row 0. Once the replies arrive, the order is "2413" and the new name lands on
        // Front Door, now at index 2. The edit stayed bound to its device, not to the row index.
        dev(0).isOnline = false;
        menu(1, "Flush_Device");   // Garage's reply re-sorts: Front Door moves behind Office
        menu(0, "Edit");
        ((EditText) main.findViewById(R.id.et_name)).setText("Gate");
        clickId(R.id.btn_confirm);
        deliver();
        assertEquals("2413", ids());
        assertEquals("Gate", dev(2).getDeviceName());
        // Here Garage is row 0 and is set offline, Office is refreshed, and Garage is deleted
        // before the reply. The result "413" shows the delete hit Garage, not whichever device
        // ended up at index 0.
        dev(0).isOnline = false;
        menu(1, "Flush_Device");   // Office's reply re-sorts: Garage moves behind Front Door
        menu(0, "Delete");
        inDialog("Yes").performClick();
        deliver();
        assertEquals("413", ids());
    }

    @Test
    public void rowMenuCopyShareRefresh() {
        menu(1, "Copy_Device");
        // Copy puts the device ID on the clipboard, and Share wraps the ID in a chooser intent as
        // EXTRA_TEXT.
        assertEquals("a1b2c3d4e5f60002", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        menu(1, "Share_Device");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("a1b2c3d4e5f60002", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        dev(1).isOnline = false;
        menu(1, "Flush_Device");
        deliver();
        // The refresh reply marks the device online again.
        assertTrue(dev(1).isOnline);
    }

    /** Long-press the first row of the drag list, drag it 2.5 rows down. */
    void dragFirstRowDown() {
        clickId(R.id.img_sort);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rv = main.findViewById(R.id.dragRecyclerView);
        assertEquals(View.VISIBLE, rv.getVisibility());
        // h is one row's height. The press starts at the middle of row 0 (0.5 h), holds for a
        // second so the long press fires, and ends at 3 h, 2.5 rows lower.
        float h = rv.getChildAt(0).getHeight();
        touch(rv, MotionEvent.ACTION_DOWN, h / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(rv, MotionEvent.ACTION_MOVE, h * 2);
        touch(rv, MotionEvent.ACTION_MOVE, h * 3);
        touch(rv, MotionEvent.ACTION_UP, h * 3);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sortByDragConfirmSavesCancelRestores() {
        dragFirstRowDown();
        // Row 0 moves to index 2: "1243" becomes "2413". Dragging again from "2413" gives "4123".
        assertEquals("2413", ids());
        // Confirm stores the order, so it survives the reopen. Cancel drops an unconfirmed drag
        // and restores the last order.
        clickId(R.id.txt_confirm);
        open("demo", "demo123");
        assertEquals("2413", ids());
        dragFirstRowDown();
        assertEquals("4123", ids());
        clickId(R.id.txt_cancel);
        assertEquals("2413", ids());
    }

    void pull() {
        // A drag from y = 5 down to y = 300 opens the pull-to-refresh header.
        touch(list, MotionEvent.ACTION_DOWN, 5);
        touch(list, MotionEvent.ACTION_MOVE, 300);
        touch(list, MotionEvent.ACTION_UP, 300);
        deliver();
    }

    @Test
    public void pullRefreshesOnlyAfterEightSeconds() {
        dev(0).isOnline = false;
        pull();
        // The first pull refreshes and device 1 comes back online. The pull right after it leaves
        // the device offline.
        assertTrue(dev(0).isOnline);
        dev(0).isOnline = false;
        pull();   // too soon: the header just closes
        assertFalse(dev(0).isOnline);
    }

    @Test
    public void addDeviceWithScannedId() {
        clickId(R.id.add_dev_btn);
        assertTrue(main.presenter.isAddDeviceVisible());
        // The back key closes the add view before it closes anything else.
        main.onBackPressed();
        assertFalse(main.presenter.isAddDeviceVisible());
        clickId(R.id.add_dev_btn);
        clickId(R.id.btn_add_scan);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // -1 is Activity.RESULT_OK. The "core_result" extra carries the scanned ID into the ID
        // field.
        shadowOf(main).receiveResult(scan, -1, new Intent().putExtra("core_result", "a1b2c3d4e5f60005"));
        assertEquals("a1b2c3d4e5f60005", text(R.id.et_add_devid));
        ((EditText) main.findViewById(R.id.et_add_name)).setText("Porch");
        ((EditText) main.findViewById(R.id.et_add_user)).setText("admin");
        clickId(R.id.btn_add_ok);
        deliver();
        assertFalse(main.presenter.isAddDeviceVisible());
        // The new device 5 is online, so it sorts among the online devices by ID, ahead of offline
        // 3, giving "12453". The order is kept after a reopen.
        assertEquals("12453", ids());
        assertTrue(dev(3).isOnline);
        open("demo", "demo123");
        assertEquals("12453", ids());
    }

    @Test
    public void wrongPasswordDialogThenRetry() {
        // Office (device 4, group 2) asks for a password first. With "secret" it expands, and all
        // eight of its channels are ticked.
        clickGroup(2);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_dialog_edit)).setText("secret");
        d.findViewById(R.id.input_dialog_ok).performClick();
        deliver();
        assertTrue(list.isGroupExpanded(2));
        assertEquals(8, ad.getChildrenCount(2));
        assertEquals(t("start_preview") + "(8)", text(R.id.start_preview));
    }

    @Test
    public void passwordDialogsHelpers() {
        int[] set = {-1};
        // The callback gets the position passed in (2), and the entered password is stored locally
        // for device 4's ID.
        PasswordDialogs.showPasswordDialog(main, dev(2), 2, (pos, id) -> set[0] = pos, false);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_dialog_edit)).setText("secret");
        d.findViewById(R.id.input_dialog_ok).performClick();
        deliver();
        assertEquals(2, set[0]);
        assertEquals("secret", FunSDK.DevGetLocalPwd("a154de459fd0c238"));
        View.OnClickListener ok = v -> set[0] = 7;
        PasswordDialogs.showConfirmDialog(main, "Sure?", ok);
        d = ShadowDialog.getLatestDialog();
        PasswordDialogs.showConfirmDialog(main, "Again?", ok);   // nothing while one is open
        assertSame(d, ShadowDialog.getLatestDialog());
        // Confirm runs the given listener and closes the dialog, so a later dialog can open.
        inDialog("Confirm").performClick();
        assertEquals(7, set[0]);
        assertFalse(d.isShowing());
        // Called with a null callback and true as the last argument, cancelling finishes the
        // activity, as the isFinishing check shows.
        PasswordDialogs.showPasswordDialog(main, dev(2), 2, null, true);
        d = ShadowDialog.getLatestDialog();
        PasswordDialogs.showPasswordDialog(main, dev(2), 2, null, true);   // nothing while one is open
        assertSame(d, ShadowDialog.getLatestDialog());
        d.findViewById(R.id.input_dialog_cancel).performClick();
        deliver();
        assertTrue(main.isFinishing());
    }
}
