/*
 * Groups the database's notification rows into notifGroupBeens and shows them through
 * NotifGroupsAdapter, which works over that same list. onResume regroups every time the screen is
 * shown. A tap stores the chosen group in a static field of ActivityNotifications and then opens
 * that screen, which is how the group reaches it.
 */
package com.app.fmsiTrack.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.adapter.NotifGroupsAdapter;
import com.app.fmsiTrack.model.NotifGroupBean;
import com.app.fmsiTrack.model.NotificationBean;
import com.app.fmsiTrack.util.DATA;

import java.util.ArrayList;

/**
 * The stored notifications grouped by their command, each group with its unread count. Tapping a
 * group hands it to ActivityNotifications.
 */
public class ActivityNotificationGroups extends BaseActivity {
    ListView lvNotifGroups;
    TextView tvNoNotif;
    NotifGroupsAdapter notifGroupsAdapter;
    /**
     * The adapter holds this list object, so loadGroups must refill it in place and then notify;
     * assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<NotifGroupBean> notifGroupBeens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_groups);

        lvNotifGroups = (ListView) findViewById(R.id.lvNotifGroups);
        tvNoNotif = (TextView) findViewById(R.id.tvNoNotif);

        notifGroupsAdapter = new NotifGroupsAdapter(activity, notifGroupBeens);
        lvNotifGroups.setAdapter(notifGroupsAdapter);
        lvNotifGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This must be set before the screen opens, because the group is handed over
                // through this static field and not through the intent.
                ActivityNotifications.notifGroupBean = notifGroupBeens.get(position);
                openActivity.open(ActivityNotifications.class, false);
            }
        });
    }

    /**
     * Groups the database rows again, so counts follow what was read or deleted in a group. Rows
     * come newest first, so groups are in the order of their newest notification.
     */
    void loadGroups() {
        // Without this clear, each resume would append the same rows to the groups again and
        // double the counts.
        notifGroupBeens.clear();
        ArrayList<NotificationBean> notificationBeens = database.getAllNotifications();
        for (int i = 0; i < notificationBeens.size(); i++) {
            NotificationBean notificationBean = notificationBeens.get(i);
            NotifGroupBean notifGroupBean = null;
            // A linear search by command. A group is added only when no match exists, so each
            // command has at most one group. For commands A, B, A the result is group A with two
            // rows and group B with one, with A listed first.
            for (int j = 0; j < notifGroupBeens.size(); j++) {
                if (notifGroupBeens.get(j).id.equals(notificationBean.command)) {
                    notifGroupBean = notifGroupBeens.get(j);
                }
            }
            if (notifGroupBean == null) {
                // A message without group or command is shown under "-".
                notifGroupBean = new NotifGroupBean(notificationBean.command, DATA.convertNullToDashStr(notificationBean.command));
                notifGroupBeens.add(notifGroupBean);
            }
            notifGroupBean.notificationBeens.add(notificationBean);
            // isread 0 marks an unread row; any other value counts as read, so only the total list
            // grows.
            if (notificationBean.isread == 0) {
                notifGroupBean.notificationBeensUnread.add(notificationBean);
            }
        }
        notifGroupsAdapter.notifyDataSetChanged();
        if (notifGroupBeens.isEmpty()) {
            tvNoNotif.setVisibility(View.VISIBLE);
        } else {
            tvNoNotif.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // This also runs on the first show, after onCreate has built the adapter that loadGroups
        // notifies.
        loadGroups();
        super.onResume();
    }
}
