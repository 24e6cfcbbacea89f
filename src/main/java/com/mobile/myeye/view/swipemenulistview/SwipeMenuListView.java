/*
 * List view that lets one row at a time be dragged left to uncover that row's menu. setAdapter
 * wraps the caller's adapter so each row view sits inside a SwipeRow carrying its menu;
 * onTouchEvent follows the drag, slides the touched row, snaps it open or shut on release and
 * remembers the open row. While a row is open, the next press that reaches the list's own touch
 * handling only closes it. The menu creator must be set before the adapter builds any row, since
 * every new SwipeRow calls it.
 */
package com.mobile.myeye.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.widget.swipemenu.SwipeMenu;
import app.widget.swipemenu.SwipeMenuCreator;
import app.widget.swipemenu.SwipeMenuItem;

/**
 * A ListView whose rows slide left to reveal the menu the SwipeMenuCreator builds. A swipe past
 * half the menu's width leaves it open; tapping one of its items tells the
 * OnMenuItemClickListener, and a tap anywhere else only closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returning false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Distance a finger must move before a drag counts as a swipe rather than a tap.
     */
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Position of the last press, in list coordinates; move distances are measured from it.
     */
    private float downX, downY;
    /**
     * swiping is set once a gesture turns into a horizontal drag; closingTap marks a gesture whose
     * press only closed an open menu. Both stay set until the next press and make the list consume
     * every event of that gesture.
     */
    private boolean swiping, closingTap;
    /**
     * touchedRow is the row under the last press, or null; openRow is the row left open, at most
     * one, because a swipe cannot start while a row is open.
     */
    private SwipeRow touchedRow, openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /** Each row of the given adapter is wrapped in a SwipeRow holding the row and its menu. */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are SwipeRows from this wrapper, and their inner content is
                // handed back to the caller's adapter for reuse.
                SwipeRow row = (SwipeRow) convertView;
                View content = adapter.getView(position, row == null ? null : row.content, parent);
                if (row == null) {
                    row = new SwipeRow(content);
                } else {
                    // A reused row is shut first so a menu left open never shows on another item;
                    // close also clears openRow if it was this row.
                    row.close();
                    row.setContent(content);
                }
                // Kept current so a menu click reports the item the row shows now, not the one it
                // was built for.
                row.position = position;
                return row;
            }
        };
        // Changes in the caller's data are forwarded so the list refreshes through the wrapper.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rows.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rows.notifyDataSetInvalidated();
            }
        });
        super.setAdapter(rows);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // A press off any row gives an invalid position, so getChildAt returns null, and
                // headers or footers are not SwipeRows; either way touchedRow is null and no swipe
                // can start.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchedRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                closingTap = openRow != null;
                // The closing press is consumed without reaching the list, so it neither clicks
                // nor scrolls.
                if (closingTap) {
                    openRow.close();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe starts only when horizontal travel beats both the slop and the vertical
                // travel: with slop 16, dx -20 and dy 5 start a swipe, while dx -20 and dy 30 stay
                // a scroll.
                if (!closingTap && !swiping && touchedRow != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // The list forgets the press, so the swipe is neither a click nor a scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchedRow.slideTo(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // The row snaps open past half the menu width: with a 300 px menu, a release
                    // at -160 opens to -300 and a release at -120 closes.
                    if (touchedRow.content.getTranslationX() < -touchedRow.menuWidth / 2f) {
                        touchedRow.slideTo(-touchedRow.menuWidth);
                        openRow = touchedRow;
                    } else {
                        touchedRow.close();
                    }
                }
                break;
        }
        // Gestures that closed a menu or became a swipe are kept from the list; all others get
        // normal scrolling and clicks.
        return closingTap || swiping || super.onTouchEvent(ev);
    }

    /** A list row with its menu laid behind it at the right edge. */
    private class SwipeRow extends FrameLayout {
        final SwipeMenu menu = new SwipeMenu();
        View content;
        int position;
        int menuWidth;
        LinearLayout menuView;

        SwipeRow(View content) {
            super(SwipeMenuListView.this.getContext());
            // Each row gets its own menu from the creator, built once per new row and kept when
            // the row is recycled.
            menuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            menuView.setVisibility(INVISIBLE); // a closed row's menu takes no touches
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView itemView = item.toView();
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is read at click time; with no listener, or when the listener
                        // returns false, the row closes.
                        if (menuItemClickListener == null
                                || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                            close();
                        }
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                // Sum of the item widths; it bounds how far the row can slide.
                menuWidth += item.getWidth();
            }
            // Added before the content, so the content, drawn later, covers it; END keeps it at
            // the right edge.
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            setContent(content);
        }

        void setContent(View view) {
            // Skipped when the caller's adapter returned the same view it was given, so that view
            // is not detached and added again.
            if (view != content) {
                removeView(content);
                content = view;
                addView(view);
            }
        }

        void slideTo(float x) {
            // Keeps the translation between -menuWidth and 0: with a 300 px menu, -400 becomes
            // -300 and 50 becomes 0.
            content.setTranslationX(Math.max(-menuWidth, Math.min(0, x)));
            menuView.setVisibility(content.getTranslationX() < 0 ? VISIBLE : INVISIBLE);
        }

        void close() {
            slideTo(0);
            // Only the open row clears the record, so closing a different row leaves openRow as it
            // is.
            if (openRow == this) {
                openRow = null;
            }
        }
    }
}
