package app.widget.tree.node;

import com.mobile.myeye.view.atv.view.TreeNodeWrapperView;

import java.util.ArrayList;
import java.util.List;

import app.widget.tree.binder.ChannelNodeBinder;

/**
 * A node of the device/channel tree: a label, its children, the binder that draws its header and
 * whether it is ticked. view is the TreeNodeWrapperView ChannelTreeAdapter drew it in.
 */
public class ChannelNode {

    public interface ChannelNodeListener {
        /** Called when the node's header is tapped; event is the node's label. */
        void onNodeEvent(ChannelNode node, Object event);
    }

    private final String label;
    private final List<ChannelNode> children = new ArrayList<>();
    private ChannelNodeBinder binder;
    private ChannelNodeListener listener;
    private boolean checked;
    public TreeNodeWrapperView view;

    public ChannelNode(String label) {
        this.label = label;
    }

    /** The invisible top node whose children are the tree's first level. */
    public static ChannelNode createRoot() {
        return new ChannelNode(null);
    }

    public String getLabel() {
        return label;
    }

    public ChannelNodeBinder getBinder() {
        return binder;
    }

    public void setBinder(ChannelNodeBinder binder) {
        this.binder = binder;
    }

    public ChannelNodeListener getListener() {
        return listener;
    }

    public void setListener(ChannelNodeListener listener) {
        this.listener = listener;
    }

    public void addChild(ChannelNode child) {
        children.add(child);
    }

    public List<ChannelNode> getChildren() {
        return children;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
