/*
 * Robolectric tests of the alert-area screen and of AdaptiveLayoutManager. The drawing tests
 * launch AlertSetActivity on the stub SDK, reset through StubWorld.reset(), and draw with raw
 * touches on the preview fragment's shape view. They check the undo and clear buttons and the OK
 * result. That result returns points scaled from view pixels to 0..8192 on each axis. The last
 * test checks how the layout manager sizes a RecyclerView from its items.
 */
package com.mobile.myeye.view.atv.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.StubWorld;
import com.lib.bean.Points;
import com.mobile.neutron.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertSetAndLayoutTest {
    /**
     * The activity under test, set by each drawing test before the helpers below use it.
     */
    AlertSetActivity a;

    /**
     * Action 0 is DOWN, 1 is UP and 2 is MOVE. Coordinates are in the shape view's own pixels.
     */
    void touch(int action, float x, float y) {
        a.previewFragment.shapeView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * A tap is DOWN then UP at one point, with no MOVE between them.
     */
    void tap(float x, float y) {
        touch(0, x, y);
        touch(1, x, y);
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void drawUndoClearAndReturnScaledPoints() {
        StubWorld.reset();
        a = Robolectric.buildActivity(AlertSetActivity.class,
                new Intent().putExtra("devId", "a1b2c3d4e5f60001").putExtra("channel", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // 5501: the drawing area takes the video's ratio
        View g = a.previewFragment.shapeView, undo = a.findViewById(R.id.revoke_btn);
        // The tolerance allows for the view's pixel size being rounded to whole numbers.
        assertEquals(a.previewFragment.videoPlayer.getVideoRatio(), (float) g.getWidth() / g.getHeight(), 0.02);
        a.findViewById(R.id.geometry_types).findViewWithTag("4").performClick();
        // With geometry type "4" the shape already has vertices. Vertex 0 is expected at or near
        // this point, so the later MOVE carries it to x 5.
        touch(0, g.getWidth() / 4, g.getHeight() / 4); // drag vertex 0
        touch(2, 5, 6);
        assertEquals(5, a.previewFragment.getPoints().get(0).getX(), 0);
        // Type "9" starts with no points, so undo is disabled.
        a.findViewById(R.id.geometry_types).findViewWithTag("9").performClick();
        assertFalse(undo.isEnabled());
        tap(10, 20);
        tap(100, 20);
        // Undo drops only the last of the two tapped points. It stays enabled while a point
        // remains.
        click(R.id.revoke_btn);
        assertEquals(1, a.previewFragment.getPoints().size());
        assertTrue(undo.isEnabled());
        click(R.id.clear_btn);
        assertTrue(a.previewFragment.getPoints().isEmpty());
        assertFalse(undo.isEnabled());
        tap(10, 20);
        tap(0, g.getHeight());
        click(R.id.ok_btn);
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(a).getResultCode());
        List<Points> out = (List<Points>) shadowOf(a).getResultIntent().getSerializableExtra("points");
        // The x value is x / width * 8192, truncated. For a width of 1000 it is 10 / 1000 * 8192 =
        // 81.92, giving 81.
        assertEquals((int) (10f / g.getWidth() * 8192), out.get(0).getX(), 0);
        // A point on the bottom edge, y = height, maps to the full 8192.
        assertEquals(8192, out.get(1).getY(), 0);
    }

    @Test
    public void freeShapeClosesOnItsFirstPointThenDragsAndReturnsScaledPoints() {
        StubWorld.reset();
        a = Robolectric.buildActivity(AlertSetActivity.class,
                new Intent().putExtra("devId", "a1b2c3d4e5f60001").putExtra("channel", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View g = a.previewFragment.shapeView;
        int w = g.getWidth(), h = g.getHeight();
        a.findViewById(R.id.geometry_types).findViewWithTag("9").performClick();
        tap(w / 10, h / 10);
        tap(w * 9 / 10, h / 10);
        tap(w / 2, h * 9 / 10);
        // Tapping the first point again closes the shape instead of adding a fourth point, which
        // is why three points come back.
        tap(w / 10, h / 10); // closes it
        // (w/2, 2h/5) lies inside the triangle, so the drag moves every vertex rather than one.
        touch(0, w / 2, h * 2 / 5); // drag the whole shape by (10, 10)
        touch(2, w / 2 + 10, h * 2 / 5 + 10);
        touch(1, w / 2 + 10, h * 2 / 5 + 10);
        click(R.id.ok_btn);
        List<Points> out = (List<Points>) shadowOf(a).getResultIntent().getSerializableExtra("points");
        assertEquals(3, out.size());
        // The first vertex moved from w/10 to w/10 + 10 pixels before scaling. The integer
        // division matches the tapped coordinate.
        assertEquals((int) ((float) (w / 10 + 10) / w * 8192), out.get(0).getX(), 0);
        assertEquals((int) ((float) (h * 9 / 10 + 10) / h * 8192), out.get(2).getY(), 0);
    }

    @Test
    public void adaptiveLayoutManagerSizesFromTheFirstItem() {
        // Every item is 100 by 40. With 3 items the view is expected to shrink to 300, their total
        // width. With 4 items it is expected to fill the full 1000.
        for (final int n : new int[]{3, 4}) {
            RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
            rv.setLayoutManager(new AdaptiveLayoutManager(rv.getContext()));
            rv.setAdapter(new RecyclerView.Adapter() {
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
                    View v = new View(p.getContext());
                    v.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
                    return new RecyclerView.ViewHolder(v) { };
                }

                public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { }

                public int getItemCount() {
                    return n;
                }
            });
            // OR-ing the EXACTLY mode bits into the size builds the same spec as
            // MeasureSpec.makeMeasureSpec.
            int w = 1000 | View.MeasureSpec.EXACTLY, h = 500 | View.MeasureSpec.EXACTLY;
            rv.measure(w, h);
            rv.layout(0, 0, 1000, 500);
            // Without requestLayout, the second measure with unchanged specs could be skipped from
            // the cache, and onMeasure would not see the item count.
            rv.requestLayout();
            rv.measure(w, h); // the item count is known after the first layout
            assertEquals(n < 4 ? 300 : 1000, rv.getMeasuredWidth());
            // The expected height is one item's height.
            assertEquals(40, rv.getMeasuredHeight());
        }
    }
}
