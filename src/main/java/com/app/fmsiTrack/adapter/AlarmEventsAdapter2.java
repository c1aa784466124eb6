/*
 * Binds alarm records to list rows, one row per AlarmFilter, reusing the driver-event row layout.
 * The vehicle name goes in the tvSpeed slot, speed in tvDriver, the alarm time in tvSpeedLimit,
 * and an underlined link in tvLocation that opens MapDialog at the alarm's coordinates. The
 * adapter reads the caller's list by reference and leaves ArrayAdapter's own storage empty, so
 * changes to that list show after notifyDataSetChanged.
 */
package com.app.fmsiTrack.adapter;

import android.content.Context;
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
import com.app.fmsiTrack.model.AlarmFilter;
import com.app.fmsiTrack.util.DATA;
import com.app.fmsiTrack.util.MapDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AlarmEventsAdapter2 extends ArrayAdapter<AlarmFilter> {
    AppCompatActivity activity;
    ArrayList<AlarmFilter> alarmFilters;


    public AlarmEventsAdapter2(AppCompatActivity activity, ArrayList<AlarmFilter> alarmFilters) {
        // The base ArrayAdapter is given no items, so its own storage stays empty; getCount and
        // getView read alarmFilters directly.
        super(activity, R.layout.driver_event_list_row2);
        this.activity = activity;
        this.alarmFilters = alarmFilters;
    }

    @Override
    public int getCount() {
        return alarmFilters.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list has none to recycle. The ViewHolder tagged on the
        // row spares repeated findViewById calls on later binds.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.driver_event_list_row2, null);
            viewHolder = new ViewHolder();

            viewHolder.tvSpeed = (TextView) convertView.findViewById(R.id.tvSpeed);
            viewHolder.tvSpeedLimit = (TextView) convertView.findViewById(R.id.tvSpeedLimit);
            viewHolder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
            viewHolder.tvDriver = (TextView) convertView.findViewById(R.id.tvDriver);


            convertView.setTag(viewHolder);
            convertView.setTag(R.id.tvSpeed, viewHolder.tvSpeed);
            convertView.setTag(R.id.tvSpeedLimit, viewHolder.tvSpeedLimit);
            convertView.setTag(R.id.tvLocation, viewHolder.tvLocation);
            convertView.setTag(R.id.tvDriver, viewHolder.tvDriver);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Backgrounds alternate: even positions are white and odd ones light grey, so position 3
        // gives #EEEEEE. The colour is set on every bind because a recycled row keeps the colour
        // of its last position.
        if (position % 2 == 0)
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        else
            convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));


        viewHolder.tvSpeed.setText(alarmFilters.get(position).vehicle_name);

        viewHolder.tvDriver.setText(alarmFilters.get(position).speed);
        try {
            // time is treated as seconds and multiplied by 1000 to give the milliseconds Date
            // expects, so 1000 becomes 1000000 ms. The display pattern comes from
            // DATA.getDateTimeFmt().
            long timestamp = alarmFilters.get(position).time * 1000;
            Date netDate = new Date(timestamp);
            String dateFormated = new SimpleDateFormat(DATA.getDateTimeFmt()).format(netDate);
            viewHolder.tvSpeedLimit.setText(dateFormated);
            // The map link is wired inside the try because its title reuses the formatted date:
            // the type name, a dash, then the date. The listener reads the model at click time
            // using the captured position.
            viewHolder.tvLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MapDialog(activity).
                            showMapDialog(alarmFilters.get(position).position_lat,
                                    alarmFilters.get(position).position_lon,
                                    alarmFilters.get(position).vehicle_name,
                                    alarmFilters.get(position).type_name + "-" + dateFormated);
                }
            });

        } catch (Exception e) {
            // Any failure while formatting blanks the time cell, so it does not show a stale value
            // from a recycled row.
            e.printStackTrace();
            viewHolder.tvSpeedLimit.setText("");
        }
        // The link text is the str44 resource, underlined over its whole length so it reads as
        // tappable.
        SpannableString spanString = new SpannableString(activity.getResources().getString(R.string.str44));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        viewHolder.tvLocation.setText(spanString);

        return convertView;
    }

    static class ViewHolder {

        TextView tvDriver, tvSpeed, tvSpeedLimit, tvLocation;


    }

}
