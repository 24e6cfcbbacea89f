/*
 * ViewPager that splits touch gestures between page swiping and the picker on the current page.
 * dispatchTouchEvent records the down point and lets the pager handle moves that are horizontal
 * beyond the paging touch slop. Any other event is forwarded to the DatePicker on page 0 or the
 * NumberPicker on page 1, and then given to the pager's onTouchEvent. onMeasure sizes the pager to
 * its first child's height and looks up both pickers by id, so they stay null until the first
 * measure pass.
 */
package com.mobile.myeye.slidedatetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import androidx.viewpager.widget.ViewPager;

import com.mobile.neutron.R;

public class CustomNumberViewPager extends ViewPager {

    public float touchSlop; // TouchSlop in ViewConfiguration
    public float downY; // Y down position
    public float downX; // X down position
    public float moveY; // move to Y
    public float moveX; // move to X
    public DatePicker datePicker;
    public NumberPicker numberPicker;


    public CustomNumberViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public CustomNumberViewPager(Context context) {
        super(context);
        initTouchSlop(context);
    }


    public final void initTouchSlop(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Scaled paging slop: the horizontal travel in pixels a move must exceed before it counts
        // as a page swipe.
        touchSlop = configuration.getScaledPagingTouchSlop();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is only recorded here and still reaches the picker below. UP, CANCEL and
        // other actions skip this switch and go straight to the picker.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                if (isHorizontalSwipe(downX, downY, moveX, moveY)) {
                    // A horizontal move goes only through normal ViewPager dispatch, so the picker
                    // does not receive it as well.
                    return super.dispatchTouchEvent(ev);
                }
        }
        // Pages past index 1 forward to neither picker.
        switch (getCurrentItem()){
            case 0:
                if (null != datePicker) {
                    datePicker.dispatchTouchEvent(ev);
                }
                break;
            case 1:
                if (null != numberPicker) {
                    numberPicker.dispatchTouchEvent(ev);
                }
                break;
        }

        // onTouchEvent, not dispatchTouchEvent, lets the pager itself see the event without
        // dispatching it to its children a second time.
        return super.onTouchEvent(ev);
    }

    /**
     * True if the user is trying to swipe horizontally.
     */
    public final boolean isHorizontalSwipe(float downX, float downY, float moveX, float moveY) {
        // With a slop of 24 px, a move of dx 30 and dy 10 is horizontal. Moves of dx 30 and dy 40,
        // or dx 20 and dy 0, are not, because both comparisons are strict.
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
                // The first child is measured with the pager's own specs, and its height replaces
                // the pager's. Setting the layout params height holds later layout passes to that
                // size.
                mChildAt.measure(widthMeasureSpec, heightMeasureSpec);
                int height = mChildAt.getMeasuredHeight();
                setMeasuredDimension(getMeasuredWidth(), height);
                getLayoutParams().height = height;
            }
        }

        // findViewById searches every descendant, so the pickers are found on whichever page holds
        // them. A missing id leaves the field null, and that page gets no forwarded events.
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        numberPicker = (NumberPicker) findViewById(R.id.mNumberPicker);
    }
}
