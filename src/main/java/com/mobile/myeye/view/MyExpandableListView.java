package com.mobile.myeye.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

import app.util.CommonUtils;

/**
 * Expandable list with a header holding the pull-to-refresh area and a search box. Pulling down at
 * the top of the list opens the refresh area; released past its full height it calls
 * PullRefreshListener.onRefresh and stays open until stopRefresh. Every change of the search text
 * is passed to SearchListener.onSearch. With pull-load enabled a "load more" row at the end calls
 * onLoadMore when tapped.
 */
public class MyExpandableListView extends ExpandableListView {
    private final TextView refreshHeader;
    private final EditText searchEdit;
    private final TextView loadMoreFooter;
    private final int triggerHeight;
    private PullRefreshListener refreshListener;
    private SearchListener searchListener;
    private boolean pullRefreshEnable = true;
    private boolean refreshing;
    private float lastY = -1;

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerHeight = CommonUtils.dpToPx(context, 60);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        header.addView(refreshHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setHint(FunSDK.TS("Search"));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchListener != null) {
                    searchListener.onSearch(s.toString());
                }
            }
        });
        header.addView(searchEdit);
        addHeaderView(header, null, false);
        LinearLayout footer = new LinearLayout(context);
        loadMoreFooter = new TextView(context);
        loadMoreFooter.setGravity(Gravity.CENTER);
        loadMoreFooter.setText(FunSDK.TS("Load_more"));
        loadMoreFooter.setVisibility(GONE);
        loadMoreFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onLoadMore();
                }
            }
        });
        footer.addView(loadMoreFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, triggerHeight));
        addFooterView(footer, null, false);
    }

    private void setHeaderHeight(int height) {
        height = Math.max(0, height);
        refreshHeader.getLayoutParams().height = height;
        refreshHeader.setText(FunSDK.TS(refreshing ? "Refreshing" : height >= triggerHeight ? "Release_to_refresh" : "Pull_to_refresh"));
        refreshHeader.requestLayout();
    }

    /**
     * Watched before the rows get the touch, since the search box in the header takes the press.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int height = refreshHeader.getLayoutParams().height;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only a pull at the top of the list moves the header; half the finger distance.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    setHeaderHeight(height + (int) (dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && height > 0) {
                    // The rows do not get the release of a pull as a tap.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    if (pullRefreshEnable && height >= triggerHeight) {
                        refreshing = true;
                        setHeaderHeight(triggerHeight);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Closes the refresh area after a refresh, or after a pull that did not need one.
     */
    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void setSearchText(String text) {
        searchEdit.setText(text);
    }

    public void setSearchViewVisible(boolean visible) {
        searchEdit.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean getSearchViewVisible() {
        return searchEdit.getVisibility() == VISIBLE;
    }

    public void setXListViewListener(PullRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        loadMoreFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setOnSearchViewListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface SearchListener {
        void onSearch(String content);
    }
}
