package com.mobile.myeye.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.lib.StubWorld;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.neutron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.devicelist.MediaPanelsTest;
import app.devicelist.PictureGridController;

@RunWith(RobolectricTestRunner.class)
public class PictureListActivityTest {

    @Test
    public void j18ViewerPagesSharesOpensFisheyeAndClosesOnTap() throws Exception {
        StubWorld.reset();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // c.jpg is a snapshot of the fisheye camera "Garage"
        int play = FunSDK.MediaRealPlay(FunSDK.RegUser((m, ex) -> 0), "a1b2c3d4e5f60002", 0, 0, null, 0);
        String fish = MyEyeApplication.snapshotPath + "/c.jpg";
        FunSDK.MediaSnapImage(play, fish, 0);
        PictureGridController c = MediaPanelsTest.pictures(host, "a.jpg", "b.jpg");
        c.pictureGrid.performItemClick(null, 1, 1);
        Intent open = shadowOf(host).getNextStartedActivity();
        PictureListActivity a = Robolectric.buildActivity(PictureListActivity.class, open).setup().get();
        TextView counter = a.findViewById(R.id.tv_pic_list_current);
        View fishButton = a.findViewById(R.id.tv_pic_list_fish);
        assertEquals("2/3", counter.getText().toString());
        assertEquals(1, a.viewPager.getCurrentItem());
        for (int i = 0; i < a.viewPager.getChildCount(); i++) {
            assertNotNull(((ImageView) a.viewPager.getChildAt(i)).getDrawable()); // pages hold their pictures
        }
        assertNotEquals(View.VISIBLE, fishButton.getVisibility());

        a.viewPager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        assertEquals(View.VISIBLE, fishButton.getVisibility());
        fishButton.performClick();
        Intent local = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), local.getComponent().getClassName());
        assertEquals(fish, local.getStringExtra("localVideoPath"));

        a.viewPager.setCurrentItem(0);
        assertEquals("1/3", counter.getText().toString());
        assertEquals(View.GONE, fishButton.getVisibility());
        a.findViewById(R.id.iv_pic_list_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("content://com.mobile.neutron.provider/external_files/snapshot/a.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // a single tap on the picture closes the viewer
        ImageView page = (ImageView) a.viewPager.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertTrue(a.isFinishing());
    }
}
