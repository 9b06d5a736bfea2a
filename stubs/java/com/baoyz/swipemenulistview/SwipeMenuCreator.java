// Stand-in for the SwipeMenuListView widget library (com.baoyz.swipemenulistview): the callback
// that fills a row's swipe menu. SwipeMenuListView calls create() each time a row's menu opens.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
