/*
 * Lists VehicleEvent records as striped rows showing speed, plate number and date, plus an
 * underlined location link. Tapping the link opens a MapDialog with that event's latitude and
 * longitude, its plate number, and its event name joined to its date.
 */
package com.app.fmsiTrack.adapter;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.fmsiTrack.R;
import com.app.fmsiTrack.model.VehicleEvent;
import com.app.fmsiTrack.util.MapDialog;

import java.util.ArrayList;

public class VehicleEventsAdapter2 extends ArrayAdapter<VehicleEvent> {
    AppCompatActivity activity;
    ArrayList<VehicleEvent> vehicleEvents;

    public VehicleEventsAdapter2(AppCompatActivity activity, ArrayList<VehicleEvent> vehicleEvents) {
        // The list is kept by reference and not passed to the superclass; getCount and getView
        // read vehicleEvents directly.
        super(activity, R.layout.vehicle_event_list_row2);
        this.activity = activity;
        this.vehicleEvents = vehicleEvents;
    }

    @Override
    public int getCount() {
        return vehicleEvents.size();
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.vehicle_event_list_row2, null);
            viewHolder = new ViewHolder();

            viewHolder.tvSpeed = (TextView) rowView.findViewById(R.id.tvSpeed);
            viewHolder.tvSpeedLimit = (TextView) rowView.findViewById(R.id.tvSpeedLimit);
            viewHolder.tvLocation = (TextView) rowView.findViewById(R.id.tvLocation);
            viewHolder.tvDriver = (TextView) rowView.findViewById(R.id.tvDriver);

            rowView.setTag(viewHolder);

            rowView.setTag(R.id.tvSpeed, viewHolder.tvSpeed);
            rowView.setTag(R.id.tvSpeedLimit, viewHolder.tvSpeedLimit);
            rowView.setTag(R.id.tvLocation, viewHolder.tvLocation);
            rowView.setTag(R.id.tvDriver, viewHolder.tvDriver);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Rows alternate by position: even positions are white and odd ones light grey, e.g.
        // position 3 gets #EEEEEE. Both branches set a colour, so a recycled row never keeps the
        // colour of its earlier position.
        if (position % 2 == 0) {
            rowView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            rowView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }

        viewHolder.tvSpeed.setText(vehicleEvents.get(position).speed);
        // tvDriver shows the plate number and tvSpeedLimit the event date.
        viewHolder.tvDriver.setText(vehicleEvents.get(position).plateNo);
        viewHolder.tvSpeedLimit.setText(vehicleEvents.get(position).date);

        // The link text comes from string resource str44 and is underlined over its whole length.
        SpannableString locationString = new SpannableString(activity.getResources().getString(R.string.str44));
        locationString.setSpan(new UnderlineSpan(), 0, locationString.length(), 0);
        viewHolder.tvLocation.setText(locationString);
        // A new listener is set on every bind and replaces the one a recycled row had, so a tap
        // always uses the event at the row's current position.
        viewHolder.tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapDialog mapDialog = new MapDialog(activity);
                mapDialog.showMapDialog(vehicleEvents.get(position).position_latitude, vehicleEvents.get(position).position_longitude,
                        vehicleEvents.get(position).plateNo, vehicleEvents.get(position).event_name+"-"+vehicleEvents.get(position).date);
            }
        });

        return rowView;
    }

    static class ViewHolder {
        TextView tvSpeed, tvSpeedLimit, tvLocation, tvDriver;
    }
}
