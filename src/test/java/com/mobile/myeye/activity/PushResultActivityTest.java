package com.mobile.myeye.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.lib.StubWorld;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.view.MyListView;
import com.mobile.neutron.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushResultActivityTest {
    private static final String SN = "a1b2c3d4e5f60001";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static BitmapDrawable waitForPicture(ImageView iv, int width) throws InterruptedException {
        for (int i = 0; i < 100; i++) {    // Picasso decodes on its own thread
            if (iv.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == width) {
                break;
            }
            Thread.sleep(20);
            idle();
        }
        return (BitmapDrawable) iv.getDrawable();
    }

    private PushResultPictureActivity picture(long id) {
        return Robolectric.buildActivity(PushResultPictureActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PushResultPictureActivity.class).putExtra("current", id).putExtra("current_sn", SN)).setup().get();
    }

    /** J32: alarm list with pictures; picture screen cached, downloaded, error; a tap closes it. */
    @Test
    public void alarmListAndPicture() throws Exception {
        StubWorld.reset();
        File pic = new File(MyEyeApplication.alarmPicDir, "1001.jpg");
        pic.delete();
        PushResultActivity a = Robolectric.buildActivity(PushResultActivity.class,
                new Intent().putExtra("sn_val", SN)).setup().get();
        idle();                                             // 6003: the alarms
        MyListView lv = a.findViewById(R.id.lv_push_result);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        assertEquals(2, lv.getChildCount());
        View row = lv.getChildAt(0);
        assertEquals("1001", ((TextView) row.findViewById(R.id.tv_push_result_id)).getText().toString());
        assertEquals("Start", ((TextView) row.findViewById(R.id.tv_push_result_status)).getText().toString());
        idle();                                             // 6004: picture of 1001 downloaded
        assertTrue(pic.length() > 0);
        assertEquals(128, waitForPicture((ImageView) row.findViewById(R.id.iv_push_result_checked), 128).getBitmap().getWidth());
        // 1002 has no picture: the placeholder bg (48 px wide)
        assertEquals(48, waitForPicture((ImageView) lv.getChildAt(1).findViewById(R.id.iv_push_result_checked), 48).getBitmap().getWidth());

        shadowOf(lv).performItemClick(0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(1001L, open.getLongExtra("current", -1));
        assertEquals(SN, open.getStringExtra("current_sn"));

        PushResultPictureActivity p = picture(1001);        // cached
        assertEquals(View.GONE, p.progressBar.getVisibility());
        assertNotNull(p.qrCodeView.getDrawable());
        p.photoViewAttacher.getOnViewTapListener().onViewTap(p.qrCodeView, 1, 1);
        assertTrue(p.isFinishing());

        pic.delete();
        p = picture(1001);                                  // downloaded with a progress bar
        assertEquals(View.VISIBLE, p.progressBar.getVisibility());
        idle();
        assertEquals(View.GONE, p.progressBar.getVisibility());
        assertNotNull(p.qrCodeView.getDrawable());
        assertTrue(pic.exists());

        p = picture(9999);                                  // unknown alarm: error shown, screen closes
        idle();
        assertTrue(p.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }
}
