/*
 * Lists drivers with their vehicle, name and mileage, a record count on the first row, and two
 * links per row that open the driver's profile or event history. filter narrows the shown list by
 * name, searching a copy taken at construction. It rewrites the caller's list in place and
 * refreshes the view. The chosen driver is handed to the next screen through a static field set
 * just before startActivity. When Arabic is the saved language, the labels and info block are
 * mirrored.
 */
package com.app.fmsiTrack.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.fmsiTrack.R;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.driver.ActivityDriverEvents;
import com.app.fmsiTrack.driver.ActivityDriverProfile;
import com.app.fmsiTrack.model.DriverFilter;
import com.app.fmsiTrack.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Locale;

public class DriversAdapter extends ArrayAdapter<DriverFilter> implements ApiCallBack {
    Activity activity;
    ArrayList<DriverFilter> driverFilters;
    /**
     * Snapshot of the full list, made once in the constructor. filter always searches this copy,
     * so drivers hidden by one query can come back with the next. Items added to the caller's list
     * later are not in it.
     */
    ArrayList<DriverFilter> driverFiltersOrig;
    SharedPrefsHelper sharedPrefsHelper;

    public DriversAdapter(Activity activity, ArrayList<DriverFilter> driverFilters) {
        super(activity, R.layout.driver_list_row);
        this.activity = activity;
        this.driverFilters = driverFilters;
        driverFiltersOrig = new ArrayList<>();
        driverFiltersOrig.addAll(driverFilters);
        // Shared preferences singleton, read on each bind for the lang_key language setting.
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
    }

    @Override
    public int getCount() {
        return driverFilters.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.driver_list_row, null);
            viewHolder = new ViewHolder();

            viewHolder.layDrInfo = (LinearLayout) convertView.findViewById(R.id.layDrInfo);
            viewHolder.tvDrLbl1 = (TextView) convertView.findViewById(R.id.tvDrLbl1);
            viewHolder.tvDrLbl2 = (TextView) convertView.findViewById(R.id.tvDrLbl2);
            viewHolder.tvDrLbl3 = (TextView) convertView.findViewById(R.id.tvDrLbl3);
            viewHolder.tvVehicleNo = (TextView) convertView.findViewById(R.id.tvVehicleNo);
            viewHolder.tvDriverName = (TextView) convertView.findViewById(R.id.tvDriverName);
            viewHolder.tvOdometer = (TextView) convertView.findViewById(R.id.tvOdometer);
            viewHolder.tvMoreDetails = (TextView) convertView.findViewById(R.id.tvMoreDetails);
            viewHolder.tvViewEvents = (TextView) convertView.findViewById(R.id.tvViewEvents);
            viewHolder.tvNoOfRecords = (TextView) convertView.findViewById(R.id.tvNoOfRecords);


            convertView.setTag(viewHolder);
            convertView.setTag(R.id.layDrInfo, viewHolder.layDrInfo);
            convertView.setTag(R.id.tvDrLbl1, viewHolder.tvDrLbl1);
            convertView.setTag(R.id.tvDrLbl2, viewHolder.tvDrLbl2);
            convertView.setTag(R.id.tvDrLbl3, viewHolder.tvDrLbl3);
            convertView.setTag(R.id.tvVehicleNo, viewHolder.tvVehicleNo);
            convertView.setTag(R.id.tvDriverName, viewHolder.tvDriverName);
            convertView.setTag(R.id.tvOdometer, viewHolder.tvOdometer);
            convertView.setTag(R.id.tvMoreDetails, viewHolder.tvMoreDetails);
            convertView.setTag(R.id.tvViewEvents, viewHolder.tvViewEvents);
            convertView.setTag(R.id.tvNoOfRecords, viewHolder.tvNoOfRecords);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Only the first row shows the count, which is the size of the currently filtered list.
        // For example, 7 drivers left after filtering gives "7 " followed by the str95 text.
        if (position == 0) {
            viewHolder.tvNoOfRecords.setVisibility(View.VISIBLE);
            viewHolder.tvNoOfRecords.setText(driverFilters.size() + " " + activity.getResources().getString(R.string.str95));
        } else
            viewHolder.tvNoOfRecords.setVisibility(View.GONE);

        // When lang_key equals "ar", ignoring case, the labels and the info block are flipped 180
        // degrees around the vertical axis. When the key is absent the default is "en", which
        // skips the flip.
        String localeName = sharedPrefsHelper.get("lang_key", "en");
        if (localeName.equalsIgnoreCase("ar")) {
            viewHolder.tvDrLbl1.setRotationY(180);
            viewHolder.tvDrLbl2.setRotationY(180);
            viewHolder.tvDrLbl3.setRotationY(180);
            viewHolder.tvVehicleNo.setRotationY(180);
            viewHolder.tvDriverName.setRotationY(180);
            viewHolder.tvOdometer.setRotationY(180);
            viewHolder.layDrInfo.setRotationY(180);
        }

        viewHolder.tvVehicleNo.setText(driverFilters.get(position).vehicle_name);
        viewHolder.tvDriverName.setText(driverFilters.get(position).name);
        viewHolder.tvOdometer.setText(driverFilters.get(position).mileage);

        // One listener per bind handles both links by view id and reads the driver at the captured
        // position.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvMoreDetails:
                        // The static id must be set before startActivity, because the Intent
                        // carries no extras and the id travels only through this field.
                        ActivityDriverProfile.selectedDriverID = driverFilters.get(position).id;
                        activity.startActivity(new Intent(activity, ActivityDriverProfile.class));
                        break;
                    case R.id.tvViewEvents:
                        ActivityDriverEvents.selectedDriverID = driverFilters.get(position).id;
                        activity.startActivity(new Intent(activity, ActivityDriverEvents.class));
                        break;
                }
            }
        };

        viewHolder.tvMoreDetails.setOnClickListener(onClickListener);
        viewHolder.tvViewEvents.setOnClickListener(onClickListener);
        return convertView;
    }

    static class ViewHolder {
        LinearLayout layDrInfo;
        TextView tvDrLbl1, tvDrLbl2, tvDrLbl3,
                tvVehicleNo, tvDriverName, tvOdometer,
                tvMoreDetails, tvViewEvents,
                tvNoOfRecords;
    }

    @Override
    public void fetchDataCallback(String tag, String url, String response) {
        if (url.equalsIgnoreCase("api/v1/vehicle/latest-state")) {
        }
    }

    /**
     * Rebuilds driverFilters from driverFiltersOrig. The query and each name are lower-cased with
     * the default locale and then matched as a substring, so "LI" matches any name containing "li"
     * anywhere. An empty query restores every driver. notifyDataSetChanged then redraws the list
     * and the count on row 0.
     */
    public void filter(String charText) {
        driverFilters.clear();
        charText = charText.toLowerCase(Locale.getDefault());
        System.out.println("---allpostsize: " + driverFiltersOrig.size());
        if (charText.length() == 0) {
            driverFilters.addAll(driverFiltersOrig);
        } else {
            for (final DriverFilter driverFilter : driverFiltersOrig) {
                if (driverFilter.name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    driverFilters.add(driverFilter);
                }
            }
        }
        notifyDataSetChanged();
        System.out.println("--filter called");
    }
}
