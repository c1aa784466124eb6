// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview),
// written for this app. It holds only what the app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A ListView whose rows open a menu when swiped to the left. The menu is built by the
 * SwipeMenuCreator each time it opens and is shown as a PopupWindow over the right end of the
 * row: a horizontal row of TextViews, one per SwipeMenuItem, each showing the item's icon above
 * its word. At most one menu is open at a time.
 */
public class SwipeMenuListView extends ListView {

    /** How far left (in px) a finger must move, more than it moves up or down, to open a menu. */
    private static final int SWIPE_THRESHOLD_PX = 40;

    public interface OnMenuItemClickListener {
        /**
         * Called when an item of the open menu is tapped. Returning false closes the menu;
         * returning true leaves it open.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    // Touch state of the current gesture.
    private float touchDownX;
    private float touchDownY;
    private int touchDownPosition = INVALID_POSITION;
    private boolean swipeOpenedMenu;

    // The open menu, all null / INVALID_POSITION when no menu is open.
    private PopupWindow menuPopup;
    private SwipeMenu openMenu;
    private int openPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /**
     * Opens the menu of the row at position, closing any menu already open. Nothing opens when
     * there is no creator or adapter, the position is out of range, or the creator adds no items.
     * The popup is only shown when the list is attached to a window; the menu counts as open
     * either way.
     */
    public void smoothOpenMenu(int position) {
        closeOpenMenu();
        ListAdapter adapter = getAdapter();
        if (menuCreator == null || adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        SwipeMenu menu = new SwipeMenu();
        menuCreator.create(menu);
        List<SwipeMenuItem> items = menu.getMenuItems();
        if (items.isEmpty()) {
            return;
        }

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView itemView = new TextView(getContext());
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            itemView.setText(item.getTitle());
            itemView.setTextColor(item.getTitleColor());
            itemView.setBackground(item.getBackground());
            itemView.setGravity(Gravity.CENTER);
            int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            layout.addView(itemView, new LinearLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            final int index = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuItemClicked(index);
                }
            });
        }

        // The row may be off screen (or not laid out yet); then the list itself is the anchor.
        View row = getChildAt(position - getFirstVisiblePosition());
        View anchor = row != null ? row : this;
        int height = anchor.getHeight() > 0 ? anchor.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int menuWidth = layout.getMeasuredWidth();

        final PopupWindow popup = new PopupWindow(layout, menuWidth, height, true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissed from outside (a tap elsewhere, Back): forget the menu.
                if (menuPopup == popup) {
                    clearOpenMenu();
                }
            }
        });

        menuPopup = popup;
        openMenu = menu;
        openPosition = position;

        if (anchor.getWindowToken() != null) {
            // Drop down from the anchor, then move up by its height so the popup covers the right
            // end of the row.
            popup.showAsDropDown(anchor, anchor.getWidth() - menuWidth, -anchor.getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                touchDownPosition = pointToPosition((int) touchDownX, (int) touchDownY);
                swipeOpenedMenu = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (swipeOpenedMenu) {
                    // The rest of a gesture that already opened a menu is not passed on.
                    return true;
                }
                if (isLeftSwipe(ev)) {
                    swipeOpenedMenu = true;
                    // Tell the ListView the gesture is over, so it does not click or long-press
                    // the row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    smoothOpenMenu(touchDownPosition);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (swipeOpenedMenu) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        closeOpenMenu();
        super.onDetachedFromWindow();
    }

    /** True when the finger has moved left past the threshold, more than vertically, on the row
     * where it went down. */
    private boolean isLeftSwipe(MotionEvent ev) {
        if (touchDownPosition == INVALID_POSITION) {
            return false;
        }
        float dx = ev.getX() - touchDownX;
        float dy = ev.getY() - touchDownY;
        if (dx >= -SWIPE_THRESHOLD_PX || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        // A finger that has left the list on the left side still counts as on the row.
        int x = (int) Math.max(0, Math.min(ev.getX(), getWidth() - 1));
        return pointToPosition(x, (int) ev.getY()) == touchDownPosition;
    }

    private void menuItemClicked(int index) {
        SwipeMenu menu = openMenu;
        if (menu == null) {
            return;
        }
        boolean keepOpen = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(openPosition, menu, index);
        // The listener may itself have opened another menu; only close the one that was tapped.
        if (!keepOpen && openMenu == menu) {
            closeOpenMenu();
        }
    }

    private void closeOpenMenu() {
        PopupWindow popup = menuPopup;
        clearOpenMenu();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void clearOpenMenu() {
        menuPopup = null;
        openMenu = null;
        openPosition = INVALID_POSITION;
    }
}
