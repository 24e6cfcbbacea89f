/*
 * Builds the view for one tree node as a vertical stack: a header area for the node's own content,
 * with a child-items area below it. The items area is themed with themeResId and starts hidden.
 * Both parts get fixed ids so that other code can find them by id. Header content is added through
 * addHeaderView.
 */
package com.mobile.myeye.view.atv.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.neutron.R;

/**
 * A tree node's view.
 */
public class TreeNodeWrapperView extends LinearLayout {
    public LinearLayout itemsLayout;
    public ViewGroup headerLayout;
    public final int themeResId;

    public TreeNodeWrapperView(Context context, int themeResId) {
        super(context);
        this.themeResId = themeResId;
        // The constructor builds both child containers immediately, so the header and items areas
        // exist as soon as the object is constructed.
        initLayout();
    }

    public final void initLayout() {
        setOrientation(LinearLayout.VERTICAL);

        headerLayout = new RelativeLayout(getContext());
        headerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout.setId(R.id.node_header);

        ContextThemeWrapper newContext = new ContextThemeWrapper(getContext(), themeResId);
        // themeResId is used both as the wrapper context's theme and as the third constructor
        // argument.
        itemsLayout = new LinearLayout(newContext, null, themeResId);
        itemsLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemsLayout.setId(R.id.node_items);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // Child items stay GONE until something makes this area visible, so a new node shows only
        // its header.
        itemsLayout.setVisibility(View.GONE);

        // Adding the header first places it above the items area in the vertical stack.
        addView(headerLayout);
        addView(itemsLayout);
    }

    public void addHeaderView(View headerView) {
        headerLayout.addView(headerView);
    }
}
