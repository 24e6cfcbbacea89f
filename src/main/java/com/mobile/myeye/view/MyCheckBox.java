package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

/**
 * A CheckBox that knows the list position it stands for and tells its listener, on each click,
 * that position and the new checked state.
 */
public class MyCheckBox extends CheckBox {
    private int position;
    private OnMyClickListener onMyClickListener;

    public interface OnMyClickListener {
        void onClick(View view, int position, boolean checked);
    }

    public MyCheckBox(Context context) {
        super(context);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onMyClickListener != null) {
            onMyClickListener.onClick(this, position, isChecked());
        }
        return handled;
    }
}
