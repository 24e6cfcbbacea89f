package com.mobile.myeye.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows are moved up or down by long-press dragging. Each step of a drag is reported
 * to the DragCallback, which moves the item in its data and tells the adapter.
 */
public class DragRecyclerView extends RecyclerView {
    private DragCallback dragCallback;

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
                return dragCallback != null && dragCallback.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (viewHolder != null && dragCallback != null) {
                    dragCallback.onItemSelected(viewHolder.getAdapterPosition());
                }
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
                // Rows are only dragged; getMovementFlags allows no swipe.
            }
        }).attachToRecyclerView(this);
    }

    public void setOnItemDragCallBackListener(DragCallback callback) {
        this.dragCallback = callback;
    }

    public interface DragCallback {
        boolean onItemMoved(int fromPosition, int toPosition);

        void onItemSelected(int position);
    }
}
