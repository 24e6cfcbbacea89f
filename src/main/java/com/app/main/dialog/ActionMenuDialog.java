/*
 * A dialog without a window title whose content is a title text above a column of action rows.
 * Callers set the title, add rows with addItem in display order, then show it. Tapping a row
 * dismisses the dialog first and only then calls that row's listener.
 */
package com.app.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.neutron.R;

/**
 * A titled list of actions. Tapping an action closes the menu and runs its listener.
 */
public class ActionMenuDialog extends Dialog {

    public interface OnMenuItemClickListener {
        void onItemClick(View view);
    }

    private final TextView titleView;
    private final LinearLayout itemsLayout;

    public ActionMenuDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView; Android throws if content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action_menu);
        titleView = findViewById(R.id.action_menu_title);
        itemsLayout = findViewById(R.id.action_menu_items);
    }

    /**
     * The window's own title bar is removed, so the title goes into the layout's title view
     * instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Adds an action titled title; colorRes 0 keeps the default text colour. */
    public void addItem(String title, int colorRes, final OnMenuItemClickListener listener) {
        // The row is inflated without attaching so it gets the items layout's params, and it is
        // added at the end.
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_action_menu, itemsLayout, false);
        item.setText(title);
        if (colorRes != 0) {
            item.setTextColor(getContext().getResources().getColor(colorRes));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // listener must not be null, or the tap throws here after the dialog has closed.
                listener.onItemClick(v);
            }
        });
        itemsLayout.addView(item);
    }
}
