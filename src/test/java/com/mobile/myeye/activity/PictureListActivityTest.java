/*
 * Opens the picture viewer from the pictures panel and checks its counter, the fisheye button,
 * sharing and tap-to-close. Three snapshots exist: a.jpg and b.jpg from the panel helper, and
 * c.jpg taken from the fisheye camera Garage, so only c.jpg shows the fisheye button.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.mobile.neutron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

import app.devicelist.MediaPanelsTest;
import app.devicelist.PictureGridController;

@RunWith(RobolectricTestRunner.class)
public class PictureListActivityTest {

    @Test
    public void viewer() throws Exception {
        FragmentActivity host = MediaPanelsTest.fresh();
        // c.jpg: snapshot of the fisheye camera Garage
        int play = FunSDK.MediaRealPlay(FunSDK.RegUser((m, ex) -> 0), "a1b2c3d4e5f60002", 0, 0, null, 0);
        String fish = com.mobile.myeye.MyEyeApplication.snapshotPath + "/c.jpg";
        FunSDK.MediaSnapImage(play, fish, 0);
        PictureGridController c = MediaPanelsTest.pictures(host, "a.jpg", "b.jpg");
        // Grid position 1 is the second of the three pictures, so the viewer opens at 2/3.
        c.pictureGrid.performItemClick(null, 1, 1);
        Intent open = shadowOf(host).getNextStartedActivity();
        PictureListActivity a = Robolectric.buildActivity(PictureListActivity.class, open).setup().get();
        TextView counter = a.findViewById(R.id.tv_pic_list_current);
        View fishButton = a.findViewById(R.id.tv_pic_list_fish);
        assertEquals("2/3", counter.getText().toString());
        assertNotNull(((ImageView) a.viewPager.getChildAt(0)).getDrawable());
        // An ordinary snapshot has a drawable on its page and no visible fisheye button.
        assertNotEquals(View.VISIBLE, fishButton.getVisibility());

        a.viewPager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        assertEquals(View.VISIBLE, fishButton.getVisibility());
        // The fisheye button opens LocalVideoActivity on the snapshot path itself.
        fishButton.performClick();
        Intent local = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), local.getComponent().getClassName());
        assertEquals(fish, local.getStringExtra("localVideoPath"));

        a.viewPager.setCurrentItem(0);
        assertEquals("1/3", counter.getText().toString());
        assertEquals(View.GONE, fishButton.getVisibility());
        a.findViewById(R.id.iv_pic_list_share).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT); // chooser
        assertEquals("image/* content://com.mobile.neutron.provider/external_files/snapshot/a.jpg",
                send.getType() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));

        // a tap on the picture closes
        View page = a.viewPager.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and spot make a tap; the finish is checked only after
        // idling one second, so it may run delayed.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, 50, 0));
        }
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
    }
}
