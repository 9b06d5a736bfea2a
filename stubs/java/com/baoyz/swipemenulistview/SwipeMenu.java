// Stand-in for the SwipeMenuListView widget library (com.baoyz.swipemenulistview): the menu of
// one list row, the items in the order they were added (that order is the index passed to
// SwipeMenuListView.OnMenuItemClickListener).
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
