// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview),
// written for this app. It holds only what the app calls.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's menu, in the order they were added.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /** The list itself, not a copy. */
    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
