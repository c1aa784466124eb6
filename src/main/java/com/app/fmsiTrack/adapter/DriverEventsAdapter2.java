/*
 * Binds driver events to the same row layout as the alarm list. The vehicle name goes in tvSpeed,
 * the driver name in tvDriver, and the event time in tvSpeedLimit. An underlined link in
 * tvLocation opens MapDialog at the event's position, titled with the driver and event names.
 * Items come from the caller's list, held by reference, while the ArrayAdapter base storage is
 * left empty.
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
import com.app.fmsiTrack.model.DriverEvent;
import com.app.fmsiTrack.util.DATA;
import com.app.fmsiTrack.util.MapDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DriverEventsAdapter2 extends ArrayAdapter<DriverEvent> {
    AppCompatActivity activity;
    ArrayList<DriverEvent> driverEvents;


    public DriverEventsAdapter2(AppCompatActivity activity, ArrayList<DriverEvent> driverEvents) {
        super(activity, R.layout.driver_event_list_row2);
        this.activity = activity;
        this.driverEvents = driverEvents;
    }

    @Override
    public int getCount() {
        return driverEvents.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A holder is inflated and tagged only when no recycled row is offered; otherwise it is
        // taken back from the row's tag.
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

        // The background alternates white and light grey by position parity. It is reset on every
        // bind so a recycled row does not keep the wrong shade.
        if (position % 2 == 0)
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        else
            convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));

        viewHolder.tvSpeed.setText(driverEvents.get(position).vehicle_name);

        viewHolder.tvDriver.setText(driverEvents.get(position).name);
        try {
            // date is parsed as a decimal string of seconds, so a fractional part is kept. For
            // example, "12.5" becomes 12500 ms after the multiply and the truncating cast.
            long timestamp = (long) (Double.parseDouble(driverEvents.get(position).date) * 1000);
            Date netDate = new Date(timestamp);
            viewHolder.tvSpeedLimit.setText(new SimpleDateFormat(DATA.getDateTimeFmt()).format(netDate));

        } catch (Exception e) {
            // A null or non-numeric date throws during parsing, and the time cell is cleared
            // instead.
            e.printStackTrace();
            viewHolder.tvSpeedLimit.setText("");
        }
        SpannableString spanString = new SpannableString(activity.getResources().getString(R.string.str44));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        viewHolder.tvLocation.setText(spanString);
        // The listener is attached outside the try, so the map link works even when the date
        // cannot be parsed. It reads the model at click time using the captured position.
        viewHolder.tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MapDialog(activity).
                        showMapDialog(driverEvents.get(position).position_lat,
                                driverEvents.get(position).position_lon,
                                driverEvents.get(position).name,
                                driverEvents.get(position).event_name);
            }
        });

        return convertView;
    }

    static class ViewHolder {

        TextView tvDriver, tvSpeed, tvSpeedLimit, tvLocation;


    }

}
