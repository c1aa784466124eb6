/*
 * Binds a list of VehicleFilter entries to rows showing plate, driver and odometer, and lets each
 * row open history, trips, events or a latest-location popup. getView fills new or recycled rows
 * and attaches one click listener to the four action views. Three actions store the chosen vehicle
 * in a static field and start an activity. The location action posts a request through ApiManager;
 * the reply comes back to fetchDataCallback on this adapter and is shown in a MapDialog. filter
 * rebuilds the displayed list from a snapshot taken in the constructor.
 */
package com.app.fmsiTrack.adapter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.fmsiTrack.R;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.VehicleFilter;
import com.app.fmsiTrack.util.DATA;
import com.app.fmsiTrack.util.MapDialog;
import com.app.fmsiTrack.util.SharedPrefsHelper;
import com.app.fmsiTrack.vehicle.ActivityMap;
import com.app.fmsiTrack.vehicle.ActivityVehicleEvents;
import com.app.fmsiTrack.vehicle.ActivityVehicleTrips;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ApiCallBack, so every API reply for a request started from a row arrives in
 * fetchDataCallback on this adapter instance.
 */
public class VehicalsAdapter extends ArrayAdapter<VehicleFilter> implements ApiCallBack {
    AppCompatActivity activity;
    /**
     * The caller's own list, held by reference and shown by the adapter; filter clears and refills
     * it in place, so the caller sees the filtered contents too.
     */
    ArrayList<VehicleFilter> vehicleFilters;
    /**
     * Snapshot copied once in the constructor; entries added to the caller's list afterwards are
     * not in it and disappear on the next filter call.
     */
    ArrayList<VehicleFilter> vehicleFiltersOrig;

    SharedPrefsHelper sharedPrefsHelper;

    public VehicalsAdapter(AppCompatActivity activity, ArrayList<VehicleFilter> vehicleFilters) {
        // The list is not passed to the superclass; getCount and getView read vehicleFilters
        // directly instead.
        super(activity, R.layout.vehical_list_row);
        this.activity = activity;
        this.vehicleFilters = vehicleFilters;
        vehicleFiltersOrig = new ArrayList<VehicleFilter>();
        vehicleFiltersOrig.addAll(vehicleFilters);
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
    }

    @Override
    public int getCount() {
        return vehicleFilters.size();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the
        // ViewHolder stored as its plain tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.vehical_list_row, null);
            viewHolder = new ViewHolder();

            viewHolder.tvVehLbl1 = (TextView) rowView.findViewById(R.id.tvVehLbl1);
            viewHolder.tvVehLbl2 = (TextView) rowView.findViewById(R.id.tvVehLbl2);
            viewHolder.tvVehLbl3 = (TextView) rowView.findViewById(R.id.tvVehLbl3);

            viewHolder.tvVehicleNo = (TextView) rowView.findViewById(R.id.tvVehicleNo);
            viewHolder.tvDriverName = (TextView) rowView.findViewById(R.id.tvDriverName);
            viewHolder.tvOdometer = (TextView) rowView.findViewById(R.id.tvOdometer);
            viewHolder.tvViewHistory = (TextView) rowView.findViewById(R.id.tvViewHistory);
            viewHolder.tvViewLoastLocation = (TextView) rowView.findViewById(R.id.tvViewLoastLocation);
            viewHolder.tvViewTodayTrip = (TextView) rowView.findViewById(R.id.tvViewTodayTrip);
            viewHolder.tvViewEvents = (TextView) rowView.findViewById(R.id.tvViewEvents);
            viewHolder.tvNoOfRecords = (TextView) rowView.findViewById(R.id.tvNoOfRecords);

            viewHolder.layIndoCont = (LinearLayout) rowView.findViewById(R.id.layIndoCont);
            rowView.setTag(viewHolder);

            // Each view is also stored as a tag keyed by its own id; getView itself only reads
            // back the plain ViewHolder tag.
            rowView.setTag(R.id.tvVehLbl1, viewHolder.tvVehLbl1);
            rowView.setTag(R.id.tvVehLbl2, viewHolder.tvVehLbl2);
            rowView.setTag(R.id.tvVehLbl3, viewHolder.tvVehLbl3);

            rowView.setTag(R.id.tvVehicleNo, viewHolder.tvVehicleNo);
            rowView.setTag(R.id.tvDriverName, viewHolder.tvDriverName);
            rowView.setTag(R.id.tvOdometer, viewHolder.tvOdometer);

            rowView.setTag(R.id.tvViewHistory, viewHolder.tvViewHistory);
            rowView.setTag(R.id.tvViewLoastLocation, viewHolder.tvViewLoastLocation);
            rowView.setTag(R.id.tvViewTodayTrip, viewHolder.tvViewTodayTrip);
            rowView.setTag(R.id.tvViewEvents, viewHolder.tvViewEvents);
            rowView.setTag(R.id.tvNoOfRecords, viewHolder.tvNoOfRecords);
            rowView.setTag(R.id.layIndoCont, viewHolder.layIndoCont);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Only the first row shows the record count, taken from the displayed list, so after
        // filtering it counts matches; e.g. 3 matches show "3 " followed by the str95 text. Other
        // rows hide the view, because a recycled first row would otherwise keep it visible.
        if (position == 0) {
            viewHolder.tvNoOfRecords.setVisibility(View.VISIBLE);
            viewHolder.tvNoOfRecords.setText(vehicleFilters.size()+" "+activity.getResources().getString(R.string.str95));
        } else {
            viewHolder.tvNoOfRecords.setVisibility(View.GONE);
        }

        viewHolder.tvVehicleNo.setText(vehicleFilters.get(position).plateNo);
        viewHolder.tvDriverName.setText(vehicleFilters.get(position).driver);
        viewHolder.tvOdometer.setText(vehicleFilters.get(position).odometer);

        // Read on every bind, with "en" when no language is stored.
        String appLang = sharedPrefsHelper.get("lang_key", "en");

        // Mirror the row for the right-to-left Arabic layout
        if (appLang.equalsIgnoreCase("ar")) {
            // The container and each text view are turned 180 degrees around the Y axis, so a text
            // view that sits inside the turned container is turned twice and reads the right way
            // round.
            viewHolder.layIndoCont.setRotationY(180);

            viewHolder.tvVehLbl1.setRotationY(180);
            viewHolder.tvVehLbl2.setRotationY(180);
            viewHolder.tvVehLbl3.setRotationY(180);

            viewHolder.tvVehicleNo.setRotationY(180);
            viewHolder.tvDriverName.setRotationY(180);
            viewHolder.tvOdometer.setRotationY(180);
        }

        // One listener serves all four action views and dispatches on the clicked view's id; it is
        // created on each bind so position refers to the row's current item.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.tvViewHistory:
                        // The chosen vehicle is handed over through a static field on ActivityMap
                        // rather than an Intent extra, so it has to be set before startActivity.
                        ActivityMap.selectedVehicleID = vehicleFilters.get(position).id;
                        intent = new Intent(activity, ActivityMap.class);
                        intent.putExtra("isForLastPos", true);
                        activity.startActivity(intent);
                        break;

                    case R.id.tvViewLoastLocation:
                        // No activity starts here; the reply arrives later in fetchDataCallback.
                        getVehicleLatestState(vehicleFilters.get(position).id);
                        break;

                    case R.id.tvViewTodayTrip:
                        // Trips also use ActivityMap's static id field, not a field on
                        // ActivityVehicleTrips.
                        ActivityMap.selectedVehicleID = vehicleFilters.get(position).id;
                        intent = new Intent(activity, ActivityVehicleTrips.class);
                        activity.startActivity(intent);
                        break;

                    case R.id.tvViewEvents:
                        // The whole VehicleFilter is handed over, not just its id.
                        ActivityVehicleEvents.selectedVehicleFilter = vehicleFilters.get(position);
                        intent = new Intent(activity, ActivityVehicleEvents.class);
                        activity.startActivity(intent);
                        break;
                }
            }
        };

        viewHolder.tvViewHistory.setOnClickListener(onClickListener);
        viewHolder.tvViewLoastLocation.setOnClickListener(onClickListener);
        viewHolder.tvViewTodayTrip.setOnClickListener(onClickListener);
        viewHolder.tvViewEvents.setOnClickListener(onClickListener);

        return rowView;
    }

    /**
     * Posts a body of the form {"vehicles":[id]} to the latest-state endpoint with this adapter as
     * callback. A JSONException while building the body is printed and no request is sent.
     */
    public void getVehicleLatestState(String id) {
        try {
            JSONObject postObj = new JSONObject();
            JSONArray vehiclesArr = new JSONArray();
            vehiclesArr.put(id);
            postObj.put("vehicles", vehiclesArr);
            new ApiManager("api/v1/vehicle/latest-state", "post", postObj, this, activity).loadURL();
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    public void fetchDataCallback(String tag, String url, String response) {
        // Replies are matched on the endpoint path, ignoring case; any other url is ignored.
        if (url.equalsIgnoreCase("api/v1/vehicle/latest-state")) {
            try {
                JSONObject mainObj = new JSONObject(response);

                JSONArray resultArr = mainObj.getJSONArray("result");

                // Each entry of result gets its own map dialog. A missing key or a wrong type
                // throws JSONException and ends the loop, while dialogs already shown stay open.
                for (int i = 0; i < resultArr.length(); i++) {
                    String event_id, event_code, event_name;
                    String id = resultArr.getJSONObject(i).getString("id");
                    String plateNo = resultArr.getJSONObject(i).getString("plateNo");
                    double dateLong = resultArr.getJSONObject(i).getDouble("date");
                    String speed = resultArr.getJSONObject(i).getString("speed");
                    String status = resultArr.getJSONObject(i).getString("status");
                    String heading = resultArr.getJSONObject(i).getString("heading");
                    double position_altitude, position_latitude, position_longitude;

                    // org.json returns JSONObject.NULL for a JSON null, and its equals(null) is
                    // true, so a null position becomes 0, 0, 0 and a null event below becomes
                    // three empty strings; an absent key throws instead.
                    if (!resultArr.getJSONObject(i).get("position").equals(null)) {
                        position_altitude = resultArr.getJSONObject(i).getJSONObject("position").getDouble("alt");
                        position_latitude = resultArr.getJSONObject(i).getJSONObject("position").getDouble("lat");
                        position_longitude = resultArr.getJSONObject(i).getJSONObject("position").getDouble("lon");
                    } else {
                        position_altitude = 0;
                        position_latitude = 0;
                        position_longitude = 0;
                    }

                    if (!resultArr.getJSONObject(i).get("event").equals(null)) {
                        event_id = resultArr.getJSONObject(i).getJSONObject("event").getString("id");
                        event_name = resultArr.getJSONObject(i).getJSONObject("event").getString("name");
                        event_code = resultArr.getJSONObject(i).getJSONObject("event").getString("code");
                    } else {
                        event_id = "";
                        event_name = "";
                        event_code = "";
                    }

                    // date is read as seconds and turned into milliseconds; e.g. 12.5 gives 12500
                    // ms, and any fraction below a millisecond is cut off by the long cast.
                    Date netDate = new Date((long) (dateLong * 1000));
                    // Formatted with the pattern from DATA.getDateTimeFmt in the default locale.
                    String dateFormat = new SimpleDateFormat(DATA.getDateTimeFmt()).format(netDate);

                    // Only the fields from the reply are filled; the seven trailing arguments are
                    // empty strings.
                    VehicleFilter recVehicleFilter = new VehicleFilter(id, plateNo, dateFormat, speed, status, heading, position_altitude,
                            position_latitude, position_longitude, event_id, event_name, event_code, "", "", "", "", "", "", "");

                    MapDialog mapDialog = new MapDialog(activity);
                    // The text is the event name, a dash and the formatted date; with a null event
                    // it starts with the bare dash.
                    mapDialog.showMapDialog(recVehicleFilter.position_latitude, recVehicleFilter.position_longitude, recVehicleFilter.plateNo,
                            recVehicleFilter.event_name + "-" + dateFormat);

                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }

    /**
     * Matches by a case-insensitive substring test on plate number or event name in the default
     * locale; e.g. "ab" keeps the plate "XAB12". Empty text restores the whole snapshot. The
     * displayed list is cleared first and then refilled, and notifyDataSetChanged redraws the list
     * view.
     */
    public void filter(String charText) {
        vehicleFilters.clear();
        charText = charText.toLowerCase(Locale.getDefault());
        System.out.println("---allpostsize: " + vehicleFiltersOrig.size());
        if (charText.length() == 0) {
            vehicleFilters.addAll(vehicleFiltersOrig);
        } else {
            for (VehicleFilter wp : vehicleFiltersOrig) {
                if (wp.plateNo.toLowerCase(Locale.getDefault()).contains(charText) || wp.event_name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    vehicleFilters.add(wp);
                }
            }
        }
        notifyDataSetChanged();
        System.out.println("--filter called");
    }

    /**
     * Holds the looked-up views of one row so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tvVehLbl1, tvVehLbl2, tvVehLbl3, tvVehicleNo, tvDriverName, tvOdometer, tvViewHistory,
                tvViewLoastLocation, tvViewTodayTrip, tvViewEvents, tvNoOfRecords;

        LinearLayout layIndoCont;
    }
}
