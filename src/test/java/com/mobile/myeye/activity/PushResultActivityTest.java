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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushResultActivityTest {
    private static final String SN = "a1b2c3d4e5f60001";

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static int width(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_push_result_checked)).getDrawable()).getBitmap().getWidth();
    }

    private static PushResultPictureActivity picture(long id) {
        return Robolectric.buildActivity(PushResultPictureActivity.class, new Intent()
                .putExtra("current", id).putExtra("current_sn", SN)).create().get();
    }

    @Test // J32
    public void alarmListAndPicture() throws Exception {
        StubWorld.reset();
        File pic = new File(MyEyeApplication.alarmPicDir, "1001.jpg");
        pic.delete();
        PushResultActivity a = Robolectric.buildActivity(PushResultActivity.class,
                new Intent().putExtra("sn_val", SN)).setup().get();
        idle();  // 6003: the alarms
        ListView lv = a.findViewById(R.id.lv_push_result);
        lv.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        lv.layout(0, 0, 480, 800);
        View row = lv.getChildAt(0);
        assertEquals(2, lv.getChildCount());
        assertEquals("1001", ((TextView) row.findViewById(R.id.tv_push_result_id)).getText().toString());
        for (int i = 0; i < 100 && width(row) != 128; i++, idle()) Thread.sleep(50);  // Picasso's own thread
        assertEquals(128, width(row));  // 6004 downloaded, resized by Picasso
        assertEquals(48, width(lv.getChildAt(1)));  // 1002 has none: placeholder bg
        shadowOf(lv).performItemClick(0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(1001L, open.getLongExtra("current", -1));
        assertEquals(SN, open.getStringExtra("current_sn"));

        PushResultPictureActivity p = picture(1001);  // cached
        assertEquals(View.GONE, p.progressBar.getVisibility());
        p.photoViewAttacher.getOnViewTapListener().onViewTap(p.qrCodeView, 1, 1);
        assertTrue(p.isFinishing());
        pic.delete();
        p = picture(1001);  // downloaded behind a progress bar
        assertEquals(View.VISIBLE, p.progressBar.getVisibility());
        idle();
        assertEquals(View.GONE, p.progressBar.getVisibility());
        assertNotNull(p.qrCodeView.getDrawable());
        p = picture(9999);  // unknown alarm: error shown, closed
        idle();
        assertTrue(p.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        p = Robolectric.buildActivity(PushResultPictureActivity.class).create().get();  // no alarm id: closed, nothing asked
        assertTrue(p.isFinishing());
        assertEquals(View.GONE, p.progressBar.getVisibility());
    }
}
