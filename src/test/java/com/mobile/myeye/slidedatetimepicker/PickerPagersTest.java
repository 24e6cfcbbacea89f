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
    int got; // touches the recording picker received

    static <T extends View> T id(T v, int id) {
        v.setId(id);
        return v;
    }

    void show(ViewPager pager, final View... pages) { // takes the date page's height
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
        a.setContentView(pager, new ViewGroup.LayoutParams(-1, -2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pages[0].getMeasuredHeight(), pager.getHeight());
    }

    void drag(ViewPager pager, float dx, float dy) { // down, three moves, up
        for (int i = 0; i < 5; i++) {
            float f = Math.min(i, 3) / 3f;
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == 4 ? 1 : 2, 300 + dx * f, 100 + dy * f, 0));
        }
    }

    @Test
    public void swipesPageAndOtherTouchesReachThePicker() {
        CustomViewPager dateTime = new CustomViewPager(a);
        show(dateTime, id(new DatePicker(a) {
            public boolean dispatchTouchEvent(MotionEvent e) {
                got++;
                return super.dispatchTouchEvent(e);
            }
        }, R.id.datePicker), id(new TimePicker(a), R.id.timePicker));
        drag(dateTime, 4, 100); // vertical
        assertEquals(5, got);
        assertEquals(0, dateTime.getCurrentItem());
        drag(dateTime, -280, 4);
        assertEquals(1, dateTime.getCurrentItem());

        CustomNumberViewPager dateNumber = new CustomNumberViewPager(a);
        show(dateNumber, id(new DatePicker(a), R.id.datePicker), id(new NumberPicker(a), R.id.mNumberPicker));
        drag(dateNumber, 4, 0); // within the slop
        assertEquals(0, dateNumber.getCurrentItem());
        drag(dateNumber, -280, 4);
        assertEquals(1, dateNumber.getCurrentItem());
    }
}
