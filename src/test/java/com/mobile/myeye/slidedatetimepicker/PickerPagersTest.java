/*
 * Robolectric checks for the two custom view pagers. A mostly vertical drag must reach the first
 * page's date picker without turning the page, and a mostly horizontal drag must turn to the
 * second page. Each pager, with wrap_content height, must also take the measured height of its
 * first page.
 */
package com.mobile.myeye.slidedatetimepicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.viewpager.widget.*;
import com.mobile.neutron.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PickerPagersTest {
    final Activity a = Robolectric.setupActivity(Activity.class);
    /**
     * Counts the touch events that reach the first test's date picker.
     */
    int got;

    /**
     * The first page always gets the datePicker id and the second gets secondId. The adapter
     * serves exactly these two prebuilt views, and each view is its own key.
     */
    void show(ViewPager pager, int secondId, final View... pages) {
        pages[0].setId(R.id.datePicker);
        pages[1].setId(secondId);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 2;
            }

            public boolean isViewFromObject(View v, Object o) {
                return v == o;
            }

            public Object instantiateItem(ViewGroup c, int i) {
                c.addView(pages[i]);
                return pages[i];
            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the height checked below comes from the
        // pager's own measuring.
        a.setContentView(pager, new ViewGroup.LayoutParams(-1, -2));
        // Runs the pending layout passes so that the heights are set before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pages[0].getMeasuredHeight(), pager.getHeight());
    }

    /**
     * Sends DOWN at (300, 100), then three MOVEs at 1/3, 2/3 and the full offset, then UP at the
     * full offset. For dx -280 the x values are 300, 206.7, 113.3, 20 and 20.
     */
    void drag(ViewPager pager, float dx, float dy) {
        for (int i = 0; i < 5; i++) {
            float f = Math.min(i, 3) / 3f;
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == 4 ? 1 : 2, 300 + dx * f, 100 + dy * f, 0));
        }
    }

    @Test
    public void swipePagesOtherTouchesReachPicker() {
        CustomViewPager dateTime = new CustomViewPager(a);
        show(dateTime, R.id.timePicker, new DatePicker(a) {
            public boolean dispatchTouchEvent(MotionEvent e) {
                got++;
                return super.dispatchTouchEvent(e);
            }
        }, new TimePicker(a));
        drag(dateTime, 4, 100);
        // All five events of the vertical drag, DOWN to UP, must reach the picker.
        assertEquals(5, got);
        assertEquals(0, dateTime.getCurrentItem());
        drag(dateTime, -280, 4);
        assertEquals(1, dateTime.getCurrentItem());

        CustomNumberViewPager dateNumber = new CustomNumberViewPager(a);
        show(dateNumber, R.id.mNumberPicker, new DatePicker(a), new NumberPicker(a));
        drag(dateNumber, -280, 4);
        assertEquals(1, dateNumber.getCurrentItem());
    }
}
