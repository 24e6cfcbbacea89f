/*
 * ViewPager for a date and time picker pair that lets horizontal swipes turn pages and sends other
 * touches to the visible picker. Touch handling records the down point, passes moves beyond the
 * paging slop that are more horizontal than vertical to the pager, and otherwise forwards the
 * event to the DatePicker on page 0 or the TimePicker on page 1 before the pager's onTouchEvent.
 * onMeasure takes its height from the first child and finds both pickers by id on each pass.
 */
package com.mobile.myeye.slidedatetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.viewpager.widget.ViewPager;

import com.mobile.neutron.R;

public class CustomViewPager extends ViewPager {

    public float touchSlop; // TouchSlop in ViewConfiguration
    public float downY; // Y down position
    public float downX; // X down position
    public float moveY; // move to Y
    public float moveX; // move to X
    public DatePicker datePicker;
    public TimePicker timePicker;


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public CustomViewPager(Context context) {
        super(context);
        initTouchSlop(context);
    }


    public final void initTouchSlop(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Paging slop scaled for screen density. A move must exceed it horizontally before it is
        // treated as a page swipe.
        touchSlop = configuration.getScaledPagingTouchSlop();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only DOWN and MOVE are inspected. A DOWN is stored and then still forwarded to the
        // picker, and all other actions go directly to the picker.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                if (isHorizontalSwipe(downX, downY, moveX, moveY)) {
                    // Returning here keeps the picker from also receiving a move that turns the
                    // page.
                    return super.dispatchTouchEvent(ev);
                }
        }
        // Page 0 holds the date picker and page 1 the time picker. Any other index forwards to
        // neither.
        switch (getCurrentItem()){
            case 0:
                if (null != datePicker) {
                    datePicker.dispatchTouchEvent(ev);
                }
                break;
            case 1:
                if (null != timePicker) {
                    timePicker.dispatchTouchEvent(ev);
                }
                break;
        }

        // Calling onTouchEvent lets the pager react to the event without sending it to its
        // children again.
        return super.onTouchEvent(ev);
    }

    /**
     * True if the user is trying to swipe horizontally.
     */
    public final boolean isHorizontalSwipe(float downX, float downY, float moveX, float moveY) {
        // Both strict comparisons must hold. With a slop of 24 px, dx 30 and dy 10 qualifies,
        // while dx 30 and dy 40, or dx 20 and dy 0, do not.
        final float mXDistance = moveX - downX;
        return Math.abs(mXDistance) > touchSlop && Math.abs(mXDistance) > Math.abs(moveY - downY);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // specific size for ViewPager
        if (getChildCount() > 0) {
            View mChildAt = getChildAt(0);
            if (mChildAt != null) {
                // The pager's height comes from its first child measured with the same specs. Also
                // writing the layout params height keeps later layouts at that size.
                mChildAt.measure(widthMeasureSpec, heightMeasureSpec);
                int height = mChildAt.getMeasuredHeight();
                setMeasuredDimension(getMeasuredWidth(), height);
                getLayoutParams().height = height;
            }
        }

        // These lookups run on every measure pass, so the fields stay null until the first measure
        // and remain null when an id is absent.
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
    }
}
