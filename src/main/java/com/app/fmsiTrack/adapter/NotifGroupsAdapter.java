/*
 * Renders notification groups as rows showing the group name and its unread count. Each
 * NotifGroupBean is read from the caller's list by index, and the ArrayAdapter base storage is
 * left empty.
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
import com.app.fmsiTrack.model.NotifGroupBean;

import java.util.ArrayList;

public class NotifGroupsAdapter extends ArrayAdapter<NotifGroupBean> {
    Activity activity;
    ArrayList<NotifGroupBean> notifGroupBeens;


    public NotifGroupsAdapter(Activity activity, ArrayList<NotifGroupBean> notifGroupBeens) {
        super(activity, R.layout.notif_group_list_row);
        this.activity = activity;
        this.notifGroupBeens = notifGroupBeens;
    }

    @Override
    public int getCount() {
        return notifGroupBeens.size();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notif_group_list_row, null);
            viewHolder = new ViewHolder();

            viewHolder.tvVehicleEventName = (TextView) convertView.findViewById(R.id.tvVehicleEventName);
            viewHolder.tvVehicleEventCount = (TextView) convertView.findViewById(R.id.tvVehicleEventCount);


            convertView.setTag(viewHolder);
            convertView.setTag(R.id.tvVehicleEventName, viewHolder.tvVehicleEventName);
            convertView.setTag(R.id.tvVehicleEventCount, viewHolder.tvVehicleEventCount);


        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvVehicleEventName.setText(notifGroupBeens.get(i).name);

        // A group with no unread notifications shows a blank count instead of 0; otherwise the
        // count is the size of its unread list, so 3 unread gives "3". notificationBeensUnread
        // must not be null for any group.
        if (notifGroupBeens.get(i).notificationBeensUnread.isEmpty()) {
            viewHolder.tvVehicleEventCount.setText("");
        } else {
            viewHolder.tvVehicleEventCount.setText("" + notifGroupBeens.get(i).notificationBeensUnread.size());
        }

        return convertView;
    }

    static class ViewHolder {

        TextView tvVehicleEventName, tvVehicleEventCount;


    }



}
