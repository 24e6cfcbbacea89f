/*
 * Draws a channel node as a check box showing the node's label and its current tick. Ticking or
 * unticking the box writes straight back to the node, so the node holds the selection.
 */
package app.widget.tree.binder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.mobile.neutron.R;

import app.widget.tree.node.ChannelNode;

/**
 * Draws a channel node as a check box that ticks the node.
 */
public class ChannelItemBinder extends ChannelNodeBinder {

    public ChannelItemBinder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public View createView(final ChannelNode node) {
        CheckBox box = (CheckBox) inflate(R.layout.item_tree_channel);
        box.setText(node.getLabel());
        // The tick is set before the listener is attached, so showing the stored state fires no
        // write-back.
        box.setChecked(node.isChecked());
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                node.setChecked(isChecked);
            }
        });
        return box;
    }
}
