/*
 * Checks the picture and recording panels. Files written into MyEyeApplication's snapshotPath and
 * videoPath feed PictureGridController and RecordsPanel, and their grids, selection menus and save
 * and delete buttons are driven by touches and clicks. fresh resets static state by reflection
 * before each scenario. MediaFileManager.notifyFileAdded plays the part of a file arriving from
 * the live view.
 */
package app.devicelist;

import static com.mobile.myeye.MyEyeApplication.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.lib.StubWorld;
import com.mobile.myeye.activity.LocalVideoActivity;
import com.mobile.myeye.activity.MainActivity;
import com.mobile.neutron.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.time.Duration;
import java.util.Arrays;

import app.AppSession;
import app.media.MediaFileManager;

@RunWith(RobolectricTestRunner.class)
public class MediaPanelsTest {
    /**
     * This name is labelled "a1b2c3 2026-12-16 08:15:00(5m10s)" and sorts second among the listed
     * recordings.
     */
    static final String VID = "n1a1b2c3_st20261216081500_en082010.mp4";
    FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        host = fresh();
    }

    /** Resets the statics earlier tests leave behind. */
    public static FragmentActivity fresh() throws Exception {
        StubWorld.reset();
        // Sets the static MediaFileManager instance to null and gives FileProvider's static sCache
        // an empty map, dropping what earlier scenarios stored there.
        clear(MediaFileManager.class, "instance", null);
        clear(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        PasswordDialogs.showing = false;
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    static void clear(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField reaches private fields, setAccessible allows writing them, and the null
        // receiver works because the fields are static.
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static File file(String dir, String name, boolean jpeg) throws Exception {
        File file = new File(dir, name);
        // Non-JPEG files are created empty. A JPEG gets a 320 by 240 bitmap at quality 90, so its
        // decoded width is 320. The try block closes the stream either way.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (jpeg) {
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return file;
    }

    static int width(View picture) {
        // Reads the width of the bitmap currently shown, which tells the 48 px placeholder from a
        // decoded picture.
        return ((BitmapDrawable) ((ImageView) picture).getDrawable()).getBitmap().getWidth();
    }

    static View cell(GridView grid, int i, int id) {
        // Runs pending layout and posted work first, since child i only exists once the grid has
        // laid it out.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(i).findViewById(id);
    }

    static java.util.List<String> list(String dir) {
        String[] names = new File(dir).list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    /** Presses cell i for a second, then lifts: the long press alone acts, nothing is opened. */
    void longPress(GridView grid, int i) {
        View v = cell(grid, i, R.id.picture);
        View row = grid.getChildAt(i);
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // x is the middle of the picture in cell i and y is 5 px below the row's top. The
            // one-second idle after the down event lets the long press fire before the up event.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, row.getLeft() + v.getWidth() / 2f, row.getTop() + 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    static String label(GridView grid, int i) {
        return ((TextView) cell(grid, i, R.id.description)).getText().toString();
    }

    static View show(FragmentActivity host, int layout) {
        host.setContentView(layout);
        return host.findViewById(android.R.id.content);
    }

    public static PictureGridController pictures(FragmentActivity host, String... names) throws Exception {
        for (String n : names) {
            file(snapshotPath, n, true);
        }
        // The files are written before the controller is built, so its first load finds them.
        return new PictureGridController(host, show(host, R.layout.panel_pictures));
    }

    @Test
    public void pictureGrid() throws Exception {
        // notes.txt is not a .jpg, so the grid counts only the two pictures.
        file(snapshotPath, "notes.txt", false);
        PictureGridController c = pictures(host, "20261216081500.jpg", "20261216070000.jpg");
        GridView grid = c.pictureGrid;
        // image_bg (48 px) until decoded off the main thread
        assertEquals(48, width(c.pictureAdapter.getView(0, null, grid).findViewById(R.id.picture)));
        // Decoding runs on another thread, so the width is polled up to 100 times at 20 ms, about
        // two seconds in all.
        for (int i = 0; i < 100 && width(cell(grid, 0, R.id.picture)) == 48; i++) {
            Thread.sleep(20);
        }
        assertTrue(width(cell(grid, 0, R.id.picture)) > 48);
        assertEquals(2, grid.getCount());
        // 07:00:00 is shown before 08:15:00, so the files are listed in ascending name order.
        assertEquals("2026-12-16 07:00:00", label(grid, 0));
        // selecting the tab again lists new files
        file(snapshotPath, "20261216060000.jpg", true);
        c.loadPictures();
        c.refreshAdapter();
        // After reloading and refreshing, the new 06:00:00 picture takes position 0.
        assertEquals("2026-12-16 06:00:00", label(grid, 0));
        // a snapshot from the live view is added once, though the panel of the first login listens too
        grid = pictures(host).pictureGrid;
        MediaFileManager.getInstance().notifyFileAdded(0, file(snapshotPath, "20261216100000.jpg", true).getPath());
        assertEquals(4, grid.getCount());
        // The added picture goes to the end, at index 3, after the three already listed.
        assertEquals("2026-12-16 10:00:00", label(grid, 3));
    }

    @Test
    public void closedMainScreenTakesNoNewPictures() throws Exception {
        AppSession.getInstance().logout();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PictureGridController closed = main.get().pictureController;
        // The activity is destroyed before the file is announced, and its controller's thumbnail
        // cache must not gain the new picture.
        main.pause().stop().destroy();
        String shot = file(snapshotPath, "20261216110000.jpg", true).getPath();
        MediaFileManager.getInstance().notifyFileAdded(0, shot);
        assertFalse(closed.thumbnailCache.containsKey(shot));
    }

    @Test
    public void selectDeleteSavePictures() throws Exception {
        PictureGridController c = pictures(host, "a.jpg", "b.jpg", "c.jpg");
        GridView grid = c.pictureGrid;
        // The long press on cell 1 opens the menu and ticks that cell. Clicking cell 2's box adds
        // it, and delete removes b.jpg and c.jpg from disk.
        longPress(grid, 1);
        assertTrue(c.menuPopup.isShowing());
        assertTrue(((CheckBox) cell(grid, 1, R.id.delete_ib)).isChecked());
        cell(grid, 2, R.id.delete_ib).performClick();
        c.menuHolder.deleteButton.performClick();
        assertEquals(1, grid.getCount());
        assertEquals(Arrays.asList("a.jpg"), list(snapshotPath));
        File album = new File(publicSnapshotPath, "a.jpg");
        c.menuHolder.selectAllButton.performClick();
        // The save is retried after WRITE_EXTERNAL_STORAGE is granted, and the copy then matches
        // the source length and a message dialog is shown.
        c.menuHolder.saveButton.performClick(); // no storage permission: nothing saved
        assertFalse(album.exists());
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        c.menuHolder.selectAllButton.performClick();
        c.menuHolder.saveButton.performClick();
        assertEquals(new File(snapshotPath, "a.jpg").length(), album.length());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_text));
        c.menuHolder.cancelButton.performClick();
        // Cancel closes the menu, Edit reopens it, and hideMenu closes it from code.
        assertFalse(c.menuPopup.isShowing());
        c.menuHolder.editButton.performClick();
        assertTrue(c.menuPopup.isShowing());
        c.hideMenu();
        assertFalse(c.menuPopup.isShowing());
    }

    RecordsPanel records() throws Exception {
        // Of these five files, "tmp_1.mp4" and "a.avi" are not listed, so the grid counts three.
        for (String n : new String[]{VID, "temp_20261216090000-091530.mp4", "clip.h265", "tmp_1.mp4", "a.avi"}) {
            file(videoPath, n, false);
        }
        return new RecordsPanel(host, show(host, R.layout.panel_records));
    }

    @Test
    public void recordings() throws Exception {
        GridView grid = records().gridView;
        assertEquals(3, grid.getCount());
        assertEquals("a1b2c3 2026-12-16 08:15:00(5m10s)", label(grid, 1));
    }

    @Test
    public void playRecordings() throws Exception {
        RecordsPanel p = records();
        // an H.265 recording made in the live view of "Office" reaches the open panel
        FunSDK.DevSetLocalPwd("a154de459fd0c238", "admin", "secret");
        // Records through the stub SDK with Office's password, then announces the file as type 1,
        // and the open panel grows to four.
        int play = FunSDK.MediaRealPlay(FunSDK.RegUser((m, ex) -> 0), "a154de459fd0c238", 0, 0, null, 0);
        String h265 = videoPath + "/rec.mp4";
        FunSDK.MediaStartRecord(play, h265, 0);
        FunSDK.MediaStopRecord(play, 0);
        MediaFileManager.getInstance().notifyFileAdded(1, h265);
        assertEquals(4, p.gridView.getCount());
        // Position 1 is the .mp4 recording, which goes to an ACTION_VIEW intent with a
        // FileProvider content URI.
        p.gridView.performItemClick(null, 1, 1);
        Intent out = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " video/mp4 content://com.mobile.neutron.provider/external_files/video/" + VID,
                out.getAction() + " " + out.getType() + " " + out.getData());
        // Positions 0 (clip.h265) and 3 (the H.265 rec.mp4) open LocalVideoActivity with their
        // path. rec.mp4 and VID share the .mp4 extension, so the extension alone does not pick the
        // player.
        for (int i : new int[]{0, 3}) {
            Thread.sleep(510); // taps within 500 ms are dropped
            p.gridView.performItemClick(null, i, i);
            Intent local = shadowOf(host).getNextStartedActivity();
            assertEquals(LocalVideoActivity.class.getName(), local.getComponent().getClassName());
            assertEquals(RecordsPanel.videoPaths.get(i), local.getStringExtra("localVideoPath"));
        }
    }

    @Test
    public void selectSaveDeleteRecordings() throws Exception {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordsPanel p = records();
        GridView grid = p.gridView;
        // The long press selects cell 0 (clip.h265) and the click adds cell 1 (VID), so save
        // copies exactly those two.
        longPress(grid, 0);
        cell(grid, 1, R.id.delete_ib).performClick();
        p.menuHolder.saveButton.performClick();
        assertEquals(Arrays.asList("clip.h265", VID), list(publicSnapshotPath));
        p.menuHolder.selectAllButton.performClick();
        p.menuHolder.deleteButton.performClick();
        assertEquals(0, grid.getCount());
        // Select all and delete remove the three listed files. tmp_1.mp4 and a.avi were never
        // listed and stay on disk.
        assertEquals(Arrays.asList("a.avi", "tmp_1.mp4"), list(videoPath));
        p.dismissMenu();
        assertFalse(p.popupWindow.isShowing());
    }

    @Test
    public void fileFilters() throws Exception {
        String d = rootPath + "f";
        new File(d).mkdirs();
        for (String n : new String[]{"img2.jpg", "img10.jpg", "A.JPG", "b.fvideo", "tmpa.h265", "d.mp4"}) {
            file(d, n, false);
        }
        // A.JPG and the other non-.jpg names are left out, and img10 sorts before img2 because the
        // order is by string, not by number.
        assertEquals(Arrays.asList(d + "/img10.jpg", d + "/img2.jpg"), PictureGridController.listJpgFiles(new File(d)));
        // .fvideo and .mp4 are kept, tmpa.h265 is left out, and a plain file given in place of a
        // folder yields an empty list.
        assertEquals(Arrays.asList(d + "/b.fvideo", d + "/d.mp4"), RecordsPanel.listVideoFiles(new File(d)));
        assertTrue(PictureGridController.listJpgFiles(new File(d, "d.mp4")).isEmpty());   // no folder to list
    }
}
