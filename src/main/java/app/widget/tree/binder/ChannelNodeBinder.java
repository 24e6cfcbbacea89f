package app.widget.tree.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mobile.neutron.R;

import app.widget.tree.node.ChannelNode;

/**
 * Draws a device node's header: its name beside an arrow.
 */
public class ChannelNodeBinder {
    protected final FragmentActivity activity;

    public ChannelNodeBinder(FragmentActivity activity) {
        this.activity = activity;
    }

    public View createView(ChannelNode node) {
        TextView label = (TextView) inflate(R.layout.item_tree_device);
        label.setText(node.getLabel());
        return label;
    }

    /** Inflated against a throwaway parent so the layout keeps its size and margins. */
    protected final View inflate(int layout) {
        return LayoutInflater.from(activity).inflate(layout, new LinearLayout(activity), false);
    }
}
