package com.mobile.myeye.view.atv.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lib.StubWorld;
import com.lib.bean.Points;
import com.mobile.neutron.R;
import com.ui.controls.drawgeometry.view.DrawGeometry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertSetActivityTest {
    AlertSetActivity a;
    DrawGeometry g;

    void touch(int action, float x, float y) {
        g.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void drawUndoClearAndReturnScaledPoints() {
        StubWorld.reset();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AlertSetActivity.class)
                .putExtra("devId", "a1b2c3d4e5f60001").putExtra("channel", 1);
        a = Robolectric.buildActivity(AlertSetActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // 5501: the drawing area takes the video's ratio
        g = a.previewFragment.shapeView;
        assertEquals(a.previewFragment.videoPlayer.getVideoRatio(), (float) g.getWidth() / g.getHeight(), 0.02);
        View undo = a.findViewById(R.id.revoke_btn);

        a.findViewById(R.id.geometry_types).findViewWithTag("4").performClick();
        List<Points> pts = a.previewFragment.getPoints();
        assertEquals(4, pts.size());
        assertEquals(g.getWidth() / 4, pts.get(0).getX(), 1);
        touch(MotionEvent.ACTION_DOWN, pts.get(0).getX(), pts.get(0).getY()); // drag vertex 0
        touch(MotionEvent.ACTION_MOVE, 5, 6);
        assertEquals(5, a.previewFragment.getPoints().get(0).getX(), 0);
        assertFalse(undo.isEnabled());

        a.findViewById(R.id.geometry_types).findViewWithTag("9").performClick();
        tap(10, 20);
        assertTrue(undo.isEnabled());
        tap(100, 20);
        tap(100, 80);
        assertEquals(3, a.previewFragment.getPoints().size());
        click(R.id.revoke_btn);
        assertEquals(2, a.previewFragment.getPoints().size());
        click(R.id.revoke_btn);
        click(R.id.revoke_btn);
        assertFalse(undo.isEnabled());
        tap(10, 20);
        click(R.id.clear_btn);
        assertTrue(a.previewFragment.getPoints().isEmpty());
        assertFalse(undo.isEnabled());
        tap(10, 20);
        tap(g.getWidth() / 2f, g.getHeight());

        click(R.id.ok_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<Points> out = (List<Points>) shadowOf(a).getResultIntent().getSerializableExtra("points");
        assertEquals((int) (10f / g.getWidth() * 8192), out.get(0).getX(), 0);
        assertEquals(4096, out.get(1).getX(), 1);
        assertEquals(8192, out.get(1).getY(), 0);
    }
}
