/*
 * Shows the notifications of one group in a list whose rows can be swiped to reveal a single
 * delete action. The group comes in through the static notifGroupBean, and its list becomes the
 * activity's working list, notificationBeens. Unread entries are passed to the database helper,
 * and all of the app's status-bar notifications are cleared. A delete, whether of one row or of
 * all rows, removes the data from the database, then changes the in-memory list, then refreshes
 * the adapter and the empty-state label.
 */
package com.app.fmsiTrack.notification;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.adapter.NotificationAdapter;
import com.app.fmsiTrack.model.NotifGroupBean;
import com.app.fmsiTrack.model.NotificationBean;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

public class ActivityNotifications extends BaseActivity {
    /**
     * Must be assigned before this activity starts, because onCreate reads its notificationBeens
     * without a null check.
     */
    public static NotifGroupBean notifGroupBean;
    SwipeMenuListView lvNotifications;
    TextView tvNoNotif;
    NotificationAdapter notificationAdapter;
    ArrayList<NotificationBean> notificationBeens;
    ImageView ivDelAll;
    CheckBox cbShowAllNotif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        lvNotifications = (SwipeMenuListView) findViewById(R.id.lvNotifications);
        tvNoNotif = (TextView) findViewById(R.id.tvNoNotif);

        // Must run after lvNotifications is found, since it attaches the menu listener and creator
        // to that view.
        setupSwipMenu();

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted to the status bar, not only those of the
        // shown group.
        mNotificationManager.cancelAll();

        // Holds the same list object as the group, so later removals or a clear also change
        // notifGroupBean.notificationBeens.
        notificationBeens = notifGroupBean.notificationBeens;
        notificationAdapter = new NotificationAdapter(activity, notificationBeens);
        lvNotifications.setAdapter(notificationAdapter);

        for (int i = 0; i < notificationBeens.size(); i++) {
            NotificationBean notificationBean = notificationBeens.get(i);
            System.out.println("--notification data: command: " + notificationBean.command + " body: " + notificationBean.body);

            // Only entries with isread equal to 0 are passed to updateNotif; any other value is
            // skipped. The bean's own field is not changed here.
            if (notificationBean.isread == 0) {
                database.updateNotif(notificationBean);
            }
        }
        // The empty label starts visible only when the group has no entries.
        if (notificationBeens.isEmpty()) {
            tvNoNotif.setVisibility(View.VISIBLE);
        } else {
            tvNoNotif.setVisibility(View.GONE);
        }

        cbShowAllNotif = (CheckBox) findViewById(R.id.cbShowAllNotif);
        cbShowAllNotif.setVisibility(View.GONE);
        // The box starts hidden. When checked, the working list is replaced with every stored
        // notification from the database; a null or empty result shows the empty message instead.
        // When unchecked, the group's list is restored. After a swap, both delete paths act on
        // whichever list is current.
        cbShowAllNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    notificationBeens = database.getAllNotifications();
                    if(notificationBeens!=null){
                        if (!notificationBeens.isEmpty()) {
                            tvNoNotif.setVisibility(View.GONE);
                            notificationAdapter = new NotificationAdapter(activity, notificationBeens);
                            lvNotifications.setAdapter(notificationAdapter);
                            customToast.showToast(getResources().getString(R.string.str77), Toast.LENGTH_SHORT, 1);
                        } else {
                            tvNoNotif.setVisibility(View.VISIBLE);
                            tvNoNotif.setText(getResources().getString(R.string.str76));
                        }
                    } else {
                        tvNoNotif.setVisibility(View.VISIBLE);
                        tvNoNotif.setText(getResources().getString(R.string.str76));
                    }
                } else {
                    notificationBeens = notifGroupBean.notificationBeens;
                    notificationAdapter = new NotificationAdapter(activity, notificationBeens);
                    lvNotifications.setAdapter(notificationAdapter);
                }
            }
        });


        ivDelAll = (ImageView) findViewById(R.id.ivDelAll);
        ivDelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(getResources().getString(R.string.str61))
                        .setMessage(getResources().getString(R.string.str120))
                        .setPositiveButton(getResources().getString(R.string.str63), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by group id in the database first, then empties the
                                // shared in-memory list and refreshes, so the screen matches the
                                // stored state.
                                database.deleteNotificationsByGroup(notifGroupBean.id);
                                notificationBeens.clear();
                                notificationAdapter.notifyDataSetChanged();
                                // Once the list has been cleared it is always empty, so this
                                // always takes the visible branch.
                                if (notificationBeens.isEmpty()) {
                                    tvNoNotif.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoNotif.setVisibility(View.GONE);
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.str64), null).create().show();
            }
        });

    }

    void setupSwipMenu() {

        // listen for item click events
        lvNotifications.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, so any other index does nothing.
                switch (index) {
                    case 0:
                        // Reads the id before the row is removed; position indexes
                        // notificationBeens, so the adapter must be backed by that same list.
                        database.deleteNotification(notificationBeens.get(position).id);
                        notificationBeens.remove(position);
                        notificationAdapter.notifyDataSetChanged();

                        // After the last row is deleted, the list is empty and the "no
                        // notifications" label appears.
                        if (notificationBeens.isEmpty()) {
                            tvNoNotif.setVisibility(View.VISIBLE);
                        } else {
                            tvNoNotif.setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });

        // Called by the list to build the menu for its rows; each menu gets one delete item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.mipmap.ic_delete);
                // set a word under the icon, white on the red
                deleteItem.setTitle(getResources().getString(R.string.str63));
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lvNotifications.setMenuCreator(creator);
    }

    /**
     * Converts dp to pixels using the display density, and the cast truncates the result. For
     * example, 90 dp at density 2.0 gives 180 px, and at density 1.5 gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
