package com.mobile.myeye.view.atv.view;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.neutron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.widget.tree.adapter.ChannelTreeAdapter;
import app.widget.tree.binder.ChannelItemBinder;
import app.widget.tree.binder.ChannelNodeBinder;
import app.widget.tree.node.ChannelNode;

@RunWith(RobolectricTestRunner.class)
public class TreeViewTest {

    static RecyclerView measured(final int items) {
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new AdaptiveLayoutManager(rv.getContext()));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
                return new RecyclerView.ViewHolder(v) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            public int getItemCount() {
                return items;
            }
        });
        int w = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);
        rv.measure(w, h);
        rv.layout(0, 0, 1000, 500);
        rv.requestLayout();
        rv.measure(w, h); // the item count is known after the first layout
        return rv;
    }

    @Test
    public void adaptiveLayoutManagerSizesFromTheFirstItem() {
        for (int n : new int[]{2, 3, 4, 7}) {
            RecyclerView rv = measured(n);
            assertEquals(n < 4 ? 300 : 1000, rv.getMeasuredWidth());
            assertEquals(40, rv.getMeasuredHeight());
        }
        assertEquals(500, measured(1).getMeasuredHeight());
    }

    @Test
    public void nodeHeaderOpensAndClosesItsItems() {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        ChannelNode root = ChannelNode.createRoot(), dev = new ChannelNode("Cam"), ch = new ChannelNode("CAM01");
        dev.setBinder(new ChannelNodeBinder(a));
        ch.setBinder(new ChannelItemBinder(a));
        dev.addChild(ch);
        root.addChild(dev);
        new ChannelTreeAdapter(a, root);
        TreeNodeWrapperView w = dev.view;
        assertEquals(R.id.node_header, w.getChildAt(0).getId());
        assertSame(w.itemsLayout, w.findViewById(R.id.node_items));
        assertEquals(View.GONE, w.itemsLayout.getVisibility());
        w.headerLayout.performClick();
        assertEquals(View.VISIBLE, w.itemsLayout.getVisibility());
        ((CheckBox) ch.view.headerLayout.getChildAt(0)).performClick();
        assertTrue(ch.isChecked());
        w.headerLayout.performClick();
        assertEquals(View.GONE, w.itemsLayout.getVisibility());
    }
}
