/*
 * Tests the alarm list and the alarm picture screen for one device of the stub world. The list
 * shows the alarms the stub holds plus one added here without a status, loads thumbnails through
 * Picasso on its own thread, and opens PushResultPictureActivity with the alarm id and serial. The
 * picture screen shows a cached file at once or downloads it behind a progress bar, and closes on
 * an unknown or absent id. The last check counts TTT log lines to show that a list destroyed while
 * a picture is fetched logs no further reply.
 */
package com.mobile.myeye.activity;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.*;
import com.lib.StubWorld;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.neutron.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushResultActivityTest {
    private static final String SN = "a1b2c3d4e5f60001";

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Width of the bitmap in a row's image, which tells a loaded thumbnail (128) from the
     * placeholder (48).
     */
    private static int width(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_push_result_checked)).getDrawable()).getBitmap().getWidth();
    }

    private static PushResultPictureActivity picture(long id) {
        return Robolectric.buildActivity(PushResultPictureActivity.class, new Intent()
                .putExtra("current", id).putExtra("current_sn", SN)).create().get();
    }

    @Test
    public void alarmListAndPicture() throws Exception {
        StubWorld.reset();
        // Alarm 1003 has an empty event and status, so its row hides the status label.
        StubWorld.Alarm quiet = new StubWorld.Alarm();  // an alarm without a status
        quiet.devId = SN;
        quiet.id = 1003;
        quiet.time = "2026-12-01 08:01:00";
        quiet.event = quiet.status = "";
        StubWorld.alarms.add(quiet);
        File pic = new File(MyEyeApplication.alarmPicDir, "1001.jpg");
        // Deleting the cached picture of alarm 1001 makes the list fetch it again.
        pic.delete();
        ActivityController<PushResultActivity> list = Robolectric.buildActivity(PushResultActivity.class,
                new Intent().putExtra("sn_val", SN)).setup();
        PushResultActivity a = list.get();
        idle();  // 6003: the alarms
        ListView lv = a.findViewById(R.id.lv_push_result);
        lv.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        lv.layout(0, 0, 480, 800);
        View row = lv.getChildAt(0);
        // Three rows in the order 1001, 1002 and the added 1003.
        assertEquals(3, lv.getChildCount());
        assertEquals("1001", ((TextView) row.findViewById(R.id.tv_push_result_id)).getText().toString());
        // Polls up to 100 times, sleeping 50 ms and idling each round, because Picasso works on
        // its own thread.
        for (int i = 0; i < 100 && width(row) != 128; i++, idle()) Thread.sleep(50);  // Picasso's own thread
        assertEquals(128, width(row));  // 6004 downloaded, resized by Picasso
        assertEquals(48, width(lv.getChildAt(1)));  // 1002 has none: placeholder bg
        ListAdapter ad = lv.getAdapter();
        // getView(2, null) inflates a fresh row for the alarm without a status; reused as
        // convertView for row 1 it shows the status again, so a bound row resets the label's
        // visibility.
        View reused = ad.getView(2, null, lv);
        assertEquals(View.GONE, reused.findViewById(R.id.tv_push_result_status).getVisibility());
        assertEquals(View.VISIBLE, ad.getView(1, reused, lv).findViewById(R.id.tv_push_result_status).getVisibility());
        pic.delete();  // a row bound again while its picture is fetched shows the placeholder
        // With the file deleted, rebinding row 0 starts a new fetch and shows the placeholder
        // meanwhile.
        assertEquals(48, width(ad.getView(0, row, lv)));
        shadowOf(lv).performItemClick(0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(1001L, open.getLongExtra("current", -1));
        assertEquals(SN, open.getStringExtra("current_sn"));

        // The file fetched for the list is on disk, so the picture shows without a progress bar.
        PushResultPictureActivity p = picture(1001);  // cached
        assertEquals(View.GONE, p.progressBar.getVisibility());
        // A tap on the picture closes the screen.
        p.photoViewAttacher.getOnViewTapListener().onViewTap(p.pictureView, 1, 1);
        assertTrue(p.isFinishing());
        pic.delete();
        p = picture(1001);  // downloaded behind a progress bar
        assertEquals(View.VISIBLE, p.progressBar.getVisibility());
        idle();
        assertEquals(View.GONE, p.progressBar.getVisibility());
        assertNotNull(p.pictureView.getDrawable());
        // Id 9999 is unknown to the stub: the screen shows a toast and finishes.
        p = picture(9999);  // unknown alarm: error shown, closed
        idle();
        assertTrue(p.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        p = Robolectric.buildActivity(PushResultPictureActivity.class).create().get();  // no alarm id: closed, nothing asked
        assertTrue(p.isFinishing());
        assertEquals(View.GONE, p.progressBar.getVisibility());
        // Counts the TTT log lines so far; a reply to the fetch below would add to it.
        int replies = ShadowLog.getLogsForTag("TTT").size();
        pic.delete();
        ad.getView(0, row, lv);  // asks for the picture again, then the list closes
        list.pause().stop().destroy();
        idle();
        assertEquals(replies, ShadowLog.getLogsForTag("TTT").size());
    }
}
