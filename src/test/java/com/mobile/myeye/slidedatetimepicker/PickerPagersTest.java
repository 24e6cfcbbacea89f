package com.mobile.myeye.slidedatetimepicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mobile.neutron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerPagersTest {
    final Activity a = Robolectric.setupActivity(Activity.class);
    final List<Integer> got = new ArrayList<>(); // touches the recording picker received
    long t;

    void show(ViewPager pager, final View... pages) {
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
        assertTrue(pager.getHeight() < ((View) pager.getParent()).getHeight());
    }

    void drag(ViewPager pager, float x0, float y0, float x1, float y1) {
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 3) / 3f;
            pager.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
        }
    }

    @Test
    public void dateAndTimePager() {
        DatePicker date = new DatePicker(a) {
            public boolean dispatchTouchEvent(MotionEvent e) {
                got.add(e.getAction());
                return super.dispatchTouchEvent(e);
            }
        };
        date.setId(R.id.datePicker);
        TimePicker time = new TimePicker(a);
        time.setId(R.id.timePicker);
        CustomViewPager pager = new CustomViewPager(a);
        show(pager, date, time);
        drag(pager, 100, 100, 104, 200); // vertical: the date picker gets it all
        assertEquals(0, pager.getCurrentItem());
        assertEquals(5, got.size());
        drag(pager, 300, 100, 20, 104);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void dateAndNumberPager() {
        NumberPicker number = new NumberPicker(a) {
            public boolean dispatchTouchEvent(MotionEvent e) {
                got.add(e.getAction());
                return super.dispatchTouchEvent(e);
            }
        };
        number.setId(R.id.mNumberPicker);
        DatePicker date = new DatePicker(a);
        date.setId(R.id.datePicker);
        CustomNumberViewPager pager = new CustomNumberViewPager(a);
        show(pager, date, number);
        drag(pager, 300, 100, 20, 104);
        assertEquals(1, pager.getCurrentItem());
        got.clear();
        drag(pager, 100, 100, 100, 104); // a touch below the slop reaches the number page
        assertEquals(1, pager.getCurrentItem());
        assertEquals(5, got.size());
    }
}
