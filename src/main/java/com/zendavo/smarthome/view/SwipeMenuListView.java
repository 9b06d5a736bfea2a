package com.zendavo.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The floor and room lists of the home editing screen (AddHomeActivity); it behaves as a plain
 * ListView.
 */
public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
