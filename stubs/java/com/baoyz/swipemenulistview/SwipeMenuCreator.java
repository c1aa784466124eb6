// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview),
// written for this app. It holds only what the app calls.
package com.baoyz.swipemenulistview;

/**
 * Fills in the menu of a row when that row's menu is opened.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
