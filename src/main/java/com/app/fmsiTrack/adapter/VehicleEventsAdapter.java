/*
 * Shows a list of KeyValue pairs as event rows, with each key as the event name and each value as
 * its count. getView inflates a row only when no recycled row is given, and keeps the row's two
 * text views in a ViewHolder stored as its tag.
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
import com.app.fmsiTrack.model.KeyValue;

import java.util.ArrayList;

public class VehicleEventsAdapter extends ArrayAdapter<KeyValue> {
    Activity activity;
    ArrayList<KeyValue> keyValues;

    public VehicleEventsAdapter(Activity activity, ArrayList<KeyValue> keyValues) {
        // The list is kept by reference and not passed to the superclass; getCount and getView
        // read keyValues, so the caller's later changes to it show on the next redraw.
        super(activity, R.layout.vehicle_event_list_row);
        this.activity = activity;
        this.keyValues = keyValues;
    }

    @Override
    public int getCount() {
        return keyValues.size();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.vehicle_event_list_row, null);
            viewHolder = new ViewHolder();

            viewHolder.tvVehicleEventName = (TextView) rowView.findViewById(R.id.tvVehicleEventName);
            viewHolder.tvVehicleEventCount = (TextView) rowView.findViewById(R.id.tvVehicleEventCount);

            rowView.setTag(viewHolder);

            // Keyed tags store each text view under its own id; binding below only uses the plain
            // ViewHolder tag.
            rowView.setTag(R.id.tvVehicleEventName, viewHolder.tvVehicleEventName);
            rowView.setTag(R.id.tvVehicleEventCount, viewHolder.tvVehicleEventCount);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.tvVehicleEventName.setText(keyValues.get(position).key);
        viewHolder.tvVehicleEventCount.setText(keyValues.get(position).value);

        return rowView;
    }

    static class ViewHolder {
        TextView tvVehicleEventName, tvVehicleEventCount;
    }
}
