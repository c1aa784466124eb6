// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview),
// written for this app. It holds only what the app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a background, a width in pixels and an icon resource id (0 for no
 * icon).
 */
public class SwipeMenuItem {

    private Drawable background;
    private int width;
    private int icon;

    /** The context is not kept; the menu views are made with the list's own context. */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setIcon(int resId) {
        this.icon = resId;
    }

    public int getIcon() {
        return icon;
    }
}
