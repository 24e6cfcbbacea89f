package app.devicelist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.lib.StubWorld;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.LocalVideoActivity;
import com.mobile.neutron.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.media.MediaFileManager;

@RunWith(RobolectricTestRunner.class)
public class MediaPanelsTest {
    static final String SNAP = "20261216081500.jpg", VID = "n1a1b2c3_st20261216081500_en082010.mp4";
    FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        StubWorld.reset();
        java.lang.reflect.Field f = MediaFileManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null); // panels of earlier tests stay registered otherwise
        PasswordDialogs.showing = false;
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    public static File file(String dir, String name, int jpegWidth) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (jpegWidth > 0) {
                Bitmap b = Bitmap.createBitmap(jpegWidth, jpegWidth * 3 / 4, Bitmap.Config.ARGB_8888);
                b.eraseColor(0xff3366cc);
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int width(View picture) {
        return ((BitmapDrawable) ((ImageView) picture).getDrawable()).getBitmap().getWidth();
    }

    View show(int layout) {
        View root = host.getLayoutInflater().inflate(layout, null);
        host.setContentView(root);
        return root;
    }

    static View cell(GridView grid, int i, int id) {
        idle();
        return grid.getChildAt(i).findViewById(id);
    }

    static String label(GridView grid, int i) {
        return ((TextView) cell(grid, i, R.id.description)).getText().toString();
    }

    public static PictureGridController pictures(FragmentActivity host, String... names) throws Exception {
        for (String n : names) {
            file(MyEyeApplication.snapshotPath, n, 320);
        }
        View root = host.getLayoutInflater().inflate(R.layout.panel_pictures, null);
        host.setContentView(root);
        return new PictureGridController(host, root);
    }

    @Test
    public void j17PictureGridShowsSortedSnapshotsWithLabels() throws Exception {
        file(MyEyeApplication.snapshotPath, "notes.txt", 0);
        PictureGridController c = pictures(host, SNAP, "20261216070000.jpg");
        GridView grid = c.pictureGrid;
        // first request: placeholder (image_bg, 48 px) while the picture is decoded off the main thread
        assertEquals(48, width(c.pictureAdapter.getView(0, null, grid).findViewById(R.id.picture)));
        for (int i = 0; i < 100 && width(cell(grid, 0, R.id.picture)) == 48; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, grid.getCount());
        assertEquals("2026-12-16 07:00:00", label(grid, 0));
        assertEquals("2026-12-16 08:15:00", label(grid, 1));
        assertEquals(View.GONE, cell(grid, 0, R.id.video_title).getVisibility());
        assertTrue(width(cell(grid, 0, R.id.picture)) > 48);
        // a file appearing while away shows when the tab is selected again
        file(MyEyeApplication.snapshotPath, "20261216060000.jpg", 320);
        c.loadPictures();
        c.refreshAdapter();
        assertEquals("2026-12-16 06:00:00", label(grid, 0));
        // a snapshot taken in the live view is added to the open panel; a video is not
        MediaFileManager.getInstance().notifyFileAdded(1, "/x/v.mp4");
        File snap = file(MyEyeApplication.snapshotPath, "20261216100000.jpg", 320);
        MediaFileManager.getInstance().notifyFileAdded(0, snap.getPath());
        assertEquals(4, grid.getCount());
        assertEquals("2026-12-16 10:00:00", label(grid, 3));
    }

    @Test
    public void j19SelectDeleteSaveSnapshots() throws Exception {
        PictureGridController c = pictures(host, "a.jpg", "b.jpg", "c.jpg");
        GridView grid = c.pictureGrid;
        idle();
        c.itemLongClickListener.onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        assertTrue(c.menuPopup.isShowing());
        assertEquals(FunSDK.TS("Select_All"), c.menuHolder.selectAllButton.getText().toString());
        assertTrue(((android.widget.CheckBox) cell(grid, 1, R.id.delete_ib)).isChecked());
        assertEquals(View.VISIBLE, cell(grid, 0, R.id.delete_ib).getVisibility());
        cell(grid, 2, R.id.delete_ib).performClick();
        c.menuHolder.deleteButton.performClick();
        assertEquals(1, grid.getCount());
        assertFalse(new File(MyEyeApplication.snapshotPath, "b.jpg").exists() || new File(MyEyeApplication.snapshotPath, "c.jpg").exists());
        File album = new File(MyEyeApplication.publicSnapshotPath, "a.jpg");
        c.menuHolder.selectAllButton.performClick();
        c.menuHolder.saveButton.performClick(); // no storage permission: nothing saved
        assertFalse(album.exists());
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        c.menuHolder.selectAllButton.performClick();
        c.menuHolder.saveButton.performClick();
        assertEquals(new File(MyEyeApplication.snapshotPath, "a.jpg").length(), album.length());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_text));
        c.menuHolder.cancelButton.performClick();
        assertFalse(c.menuPopup.isShowing());
        assertEquals(View.INVISIBLE, cell(grid, 0, R.id.delete_ib).getVisibility());
        c.menuHolder.editButton.performClick();
        assertTrue(c.menuPopup.isShowing());
        c.hideMenu();
        assertFalse(c.menuPopup.isShowing());
    }

    RecordsPanel records() throws Exception {
        for (String n : new String[]{VID, "temp_20261216090000-091530.mp4", "clip.h265", "tmp_1.mp4", "a.avi"}) {
            file(MyEyeApplication.videoPath, n, 0);
        }
        return new RecordsPanel(host, show(R.layout.panel_records));
    }

    @Test
    public void j21RecordingsListWithLabels() throws Exception {
        GridView grid = records().gridView;
        assertEquals(3, grid.getCount());
        assertEquals("clip.h265", label(grid, 0));
        assertEquals("a1b2c3 2026-12-16 08:15:00(5m10s)", label(grid, 1));
        assertEquals("2026-12-16 09:00:00(15m30s)", label(grid, 2));
        assertEquals(View.VISIBLE, cell(grid, 0, R.id.video_title).getVisibility());
    }

    @Test
    public void j22PlayRecordings() throws Exception {
        RecordsPanel p = records();
        // an H.265 recording made in the live view of the Office camera reaches the open panel
        FunSDK.DevSetLocalPwd("a1b2c3d4e5f60004", "admin", "secret");
        int play = FunSDK.MediaRealPlay(FunSDK.RegUser((m, ex) -> 0), "a1b2c3d4e5f60004", 0, 0, null, 0);
        String h265 = MyEyeApplication.videoPath + "/rec.mp4";
        FunSDK.MediaStartRecord(play, h265, 0);
        FunSDK.MediaStopRecord(play, 0);
        MediaFileManager.getInstance().notifyFileAdded(1, h265);
        assertEquals(4, p.gridView.getCount());
        String[] expect = {"localVideoPath", null, "localVideoPath"};
        for (int i : new int[]{0, 1, 3}) {
            p.gridView.performItemClick(null, i, i);
            Intent intent = shadowOf(host).getNextStartedActivity();
            if (i == 1) {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals("video/mp4", intent.getType());
                assertEquals("content://com.mobile.neutron.provider/external_files/video/" + VID, intent.getData().toString());
            } else {
                assertEquals(LocalVideoActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(RecordsPanel.videoPaths.get(i), intent.getStringExtra("localVideoPath"));
            }
            Thread.sleep(510); // taps within 500 ms are dropped
        }
    }

    @Test
    public void j23SelectSaveDeleteRecordings() throws Exception {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordsPanel p = records();
        GridView grid = p.gridView;
        idle();
        p.itemLongClickListener.onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        assertTrue(p.popupWindow.isShowing());
        cell(grid, 1, R.id.delete_ib).performClick();
        p.menuHolder.saveButton.performClick();
        assertTrue(new File(MyEyeApplication.publicSnapshotPath, "clip.h265").exists() && new File(MyEyeApplication.publicSnapshotPath, VID).exists());
        assertFalse(new File(MyEyeApplication.publicSnapshotPath, "temp_20261216090000-091530.mp4").exists());
        p.menuHolder.selectAllButton.performClick();
        p.menuHolder.deleteButton.performClick();
        assertEquals(0, grid.getCount());
        assertEquals(Arrays.asList("a.avi", "tmp_1.mp4"), Arrays.asList(new File(MyEyeApplication.videoPath).list()).stream().sorted().toList());
        p.dismissMenu();
        assertFalse(p.popupWindow.isShowing());
    }

    @Test
    public void fileFilters() throws Exception {
        File dir = new File(MyEyeApplication.rootPath, "filters");
        dir.mkdirs();
        for (String n : new String[]{"img2.jpg", "img10.jpg", "A.JPG", "x.png", "b.fvideo", "tmpa.h265", "c.h265", "d.mp4"}) {
            file(dir.getPath(), n, 0);
        }
        assertEquals(Arrays.asList(dir + "/img10.jpg", dir + "/img2.jpg"), PictureGridController.listJpgFiles(dir));
        assertEquals(Arrays.asList(dir + "/b.fvideo", dir + "/c.h265", dir + "/d.mp4"), RecordsPanel.listVideoFiles(dir));
        assertTrue(RecordsPanel.listVideoFiles(new File(dir, "missing")).isEmpty());
    }
}
