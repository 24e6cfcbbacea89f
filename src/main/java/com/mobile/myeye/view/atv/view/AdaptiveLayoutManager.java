package com.mobile.myeye.view.atv.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AdaptiveLayoutManager extends LinearLayoutManager {
    public AdaptiveLayoutManager(Context context) {
        super(context);
    }

    /**
     * measure RecyclerView
     * only the first child view is measured,
     * the others are assumed to have the same height
     */
    @Override
    public void a(RecyclerView.v recycler, RecyclerView.z state,
                      int widthSpec, int heightSpec) {
        super.a(recycler, state, widthSpec, heightSpec);
        final int COL_NUM = 3;
        // Layout is only adjusted when state.a() exceeds 1; otherwise the size from super.a
        // stands.
        if (state.a() > 1) {
            View view = recycler.d(0);
            // For 2 or 3, width is the first child's width times COL_NUM (e.g. a 100px child gives
            // 300px); height is that child's alone.
            if (state.a() < COL_NUM + 1) {
                if (view != null) {
                    a(view, widthSpec, heightSpec);
                    c(view.getMeasuredWidth()*COL_NUM, view.getMeasuredHeight());
                }
            } else {
                if (view != null) {
                    a(view, widthSpec, heightSpec);
                    // From 4 up, width is the spec's full size.
                    c(View.MeasureSpec.getSize(widthSpec),
                            view.getMeasuredHeight());
                }
            }
        }
    }
}
