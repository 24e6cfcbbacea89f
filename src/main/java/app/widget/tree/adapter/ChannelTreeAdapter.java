package app.widget.tree.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.mobile.myeye.view.atv.view.TreeNodeWrapperView;

import app.widget.tree.node.ChannelNode;

/**
 * Draws a ChannelNode tree in a scrolling list: each node is a TreeNodeWrapperView holding the
 * header its binder draws and, collapsed at first, its children. Tapping a header opens or closes
 * its children, then tells the node's listener.
 */
public class ChannelTreeAdapter {
    private final FragmentActivity activity;
    private final LinearLayout container;
    private final ScrollView scrollView;

    public ChannelTreeAdapter(FragmentActivity activity, ChannelNode root) {
        this.activity = activity;
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        scrollView = new ScrollView(activity);
        scrollView.addView(container);
        setRoot(root);
    }

    public View getView() {
        return scrollView;
    }

    /**
     * Draws node's children again under its header and opens them; for the root node (which has
     * no header) the whole tree is drawn. Used after children were added to node.
     */
    public void setRoot(ChannelNode node) {
        ViewGroup items = node.view == null ? container : node.view.itemsLayout;
        items.removeAllViews();
        for (ChannelNode child : node.getChildren()) {
            items.addView(createNodeView(child));
        }
        items.setVisibility(View.VISIBLE);
    }

    private View createNodeView(final ChannelNode node) {
        final TreeNodeWrapperView wrapper = new TreeNodeWrapperView(activity, 0);
        wrapper.addHeaderView(node.getBinder().createView(node));
        node.view = wrapper;
        for (ChannelNode child : node.getChildren()) {
            wrapper.itemsLayout.addView(createNodeView(child));
        }
        wrapper.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = wrapper.itemsLayout.getVisibility() == View.VISIBLE;
                wrapper.itemsLayout.setVisibility(open ? View.GONE : View.VISIBLE);
                if (node.getListener() != null) {
                    node.getListener().onNodeEvent(node, node.getLabel());
                }
            }
        });
        return wrapper;
    }
}
