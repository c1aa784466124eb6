/*
 * Shows one checkbox per AlarmType and keeps each model's isSelected in step with its box. The
 * caller's list itself therefore records which alarm types the user ticked.
 */
package com.app.fmsiTrack.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.app.fmsiTrack.R;
import com.app.fmsiTrack.model.AlarmType;

import java.util.ArrayList;

public class AlrmTypeAdapter extends ArrayAdapter<AlarmType> {
    Activity activity;
    ArrayList<AlarmType> alarmTypes;

    /**
     * The base class gets no items. getCount and getView use alarmTypes, which is held by
     * reference and changed in place.
     */
    public AlrmTypeAdapter(Activity activity, ArrayList<AlarmType> alarmTypes) {
        super(activity, R.layout.gv_alarmtype_row);
        this.activity = activity;
        this.alarmTypes = alarmTypes;
    }

    @Override
    public int getCount() {
        return alarmTypes.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gv_alarmtype_row, null);
            viewHolder = new ViewHolder();

            viewHolder.cbAlarmTypeRow = (CheckBox) convertView.findViewById(R.id.cbAlarmTypeRow);
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.cbAlarmTypeRow, viewHolder.cbAlarmTypeRow);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.cbAlarmTypeRow.setText(alarmTypes.get(position).value);
        // a recycled row still carries the listener of its previous position
        viewHolder.cbAlarmTypeRow.setOnCheckedChangeListener(null);
        // The box is restored from the stored selection for this position. No listener is attached
        // at this point, so restoring the state cannot write back into any model.
        viewHolder.cbAlarmTypeRow.setChecked(alarmTypes.get(position).isSelected);

        // The new listener captures this row's position, so a tap updates only
        // alarmTypes.get(position). Selections survive scrolling because the state lives in the
        // model, not in the recycled checkbox.
        viewHolder.cbAlarmTypeRow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarmTypes.get(position).isSelected = isChecked;
            }
        });


        return convertView;
    }

    static class ViewHolder {

        CheckBox cbAlarmTypeRow;


    }

}
