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
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                      int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        final int COL_NUM = 3;
        // Layout is only adjusted when state.getItemCount() exceeds 1; otherwise the size from super.onMeasure
        // stands.
        if (state.getItemCount() > 1) {
            View view = recycler.getViewForPosition(0);
            // For 2 or 3, width is the first child's width times COL_NUM (e.g. a 100px child gives
            // 300px); height is that child's alone.
            if (state.getItemCount() < COL_NUM + 1) {
                if (view != null) {
                    measureChild(view, widthSpec, heightSpec);
                    setMeasuredDimension(view.getMeasuredWidth()*COL_NUM, view.getMeasuredHeight());
                }
            } else {
                if (view != null) {
                    measureChild(view, widthSpec, heightSpec);
                    // From 4 up, width is the spec's full size.
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec),
                            view.getMeasuredHeight());
                }
            }
        }
    }
}
