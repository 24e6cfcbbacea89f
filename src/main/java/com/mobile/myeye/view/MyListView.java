package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The alarm list; AlarmListAdapter finds a row's picture in it by tag.
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
