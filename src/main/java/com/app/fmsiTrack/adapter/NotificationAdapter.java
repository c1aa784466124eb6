/*
 * The adapter keeps its items in its own list rather than in ArrayAdapter's storage. It overrides
 * getCount and getView to read that list. Rows are inflated only when none can be recycled, and
 * their views are looked up once and kept in a tag.
 */
package com.app.fmsiTrack.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.fmsiTrack.R;
import com.app.fmsiTrack.model.NotificationBean;

import java.util.ArrayList;

/**
 * One row per stored notification: its title, body and time. The list is kept by reference, so
 * deletions show after notifyDataSetChanged.
 */
public class NotificationAdapter extends ArrayAdapter<NotificationBean> {
    Activity activity;
    ArrayList<NotificationBean> notificationBeens;

    public NotificationAdapter(Activity activity, ArrayList<NotificationBean> notificationBeens) {
        // No items are handed to super. The count and rows come from notificationBeens instead.
        super(activity, R.layout.notification_list_row);
        this.activity = activity;
        this.notificationBeens = notificationBeens;
    }

    @Override
    public int getCount() {
        // Follows the list's current size, so removals count after notifyDataSetChanged.
        return notificationBeens.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // convertView is null only when no old row can be reused. The lookups below then run once
        // and are cached in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notification_list_row, null);
            viewHolder = new ViewHolder();

            viewHolder.tvNotifTitle = (TextView) convertView.findViewById(R.id.tvNotifTitle);
            viewHolder.tvNotifBody = (TextView) convertView.findViewById(R.id.tvNotifBody);
            viewHolder.tvNotifTime = (TextView) convertView.findViewById(R.id.tvNotifTime);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row reuses its cached views and skips findViewById.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All three fields are set on every call, because a recycled row still shows the previous
        // item's values.
        NotificationBean notificationBean = notificationBeens.get(position);
        viewHolder.tvNotifTitle.setText(notificationBean.title);
        viewHolder.tvNotifBody.setText(notificationBean.body);
        // The timestamp is shown as the stored text, without formatting.
        viewHolder.tvNotifTime.setText(notificationBean.timestamp);

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        TextView tvNotifTitle, tvNotifBody, tvNotifTime;
    }
}
