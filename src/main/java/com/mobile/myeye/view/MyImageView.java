/*
 * Image view that gives its own measured width and height to a registered listener each time it is
 * measured, so callers can size loaded pictures to the view.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that reports its measured size, so pictures can be loaded at that size.
 */
public class MyImageView extends ImageView {
    private OnMeasureListener onMeasureListener;

    public interface OnMeasureListener {
        void onMeasure(int width, int height);
    }

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so the reported size is the final one for this pass; a view
        // can be measured more than once per layout, so the listener may get repeated calls.
        if (onMeasureListener != null) {
            onMeasureListener.onMeasure(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
