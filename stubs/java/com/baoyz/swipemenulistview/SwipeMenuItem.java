// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview),
// written for this app. It holds only what the app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a background, a width in pixels, an icon resource id (0 for no
 * icon) and a word shown under the icon in a colour (null for no word).
 */
public class SwipeMenuItem {

    private Drawable background;
    private int width;
    private int icon;
    private String title;
    private int titleColor;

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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
