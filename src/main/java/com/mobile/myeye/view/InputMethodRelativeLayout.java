package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells its listener when the soft keyboard appears or goes away, judged by
 * the height shrinking or growing by more than a quarter of the screen at an unchanged width.
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(boolean inputShown, int w, int h);
    }

    private OnSizeChangedListener listener;

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListenner(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int minKeyboardHeight = getResources().getDisplayMetrics().heightPixels / 4;
        if (listener != null && oldh != 0 && w == oldw && Math.abs(h - oldh) > minKeyboardHeight) {
            listener.onSizeChanged(h < oldh, w, h);
        }
    }
}
