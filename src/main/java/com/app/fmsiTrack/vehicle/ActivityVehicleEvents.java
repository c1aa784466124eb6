/*
 * Loads today's events for the static selectedVehicleFilter and shows them at two levels in one
 * ListView. onCreate posts todayRequest for the vehicle's id. fetchDataCallback stores every
 * event, counts them by event name, and then attaches the count adapter. Tapping a count row swaps
 * in VehicleEventsAdapter2 with only the events of that name; back swaps the count adapter in
 * again. Which adapter is attached is the only state that tells the two levels apart.
 */
package com.app.fmsiTrack.vehicle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.adapter.VehicleEventsAdapter;
import com.app.fmsiTrack.adapter.VehicleEventsAdapter2;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.KeyValue;
import com.app.fmsiTrack.model.VehicleEvent;
import com.app.fmsiTrack.model.VehicleFilter;
import com.app.fmsiTrack.util.DATA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's events of selectedVehicleFilter, first counted per event name. Tapping a name lists those
 * events; back returns to the counts.
 */
public class ActivityVehicleEvents extends BaseActivity implements ApiCallBack {
    /**
     * Must be set, and non-null, before this activity opens; its id is sent as vehicleId.
     */
    public static VehicleFilter selectedVehicleFilter;
    ListView lvEvents;
    VehicleEventsAdapter vehicleEventsAdapter;
    /**
     * vehicleEvents holds every event of the response. eventCounts holds one KeyValue per distinct
     * event name, with its count kept as a decimal string.
     */
    ArrayList<VehicleEvent> vehicleEvents = new ArrayList<>();
    ArrayList<KeyValue> eventCounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_events);
        lvEvents = (ListView) findViewById(R.id.lvEvents);
        // Made over the still-empty eventCounts and attached only when the response arrives. Until
        // then the list is blank and no row can be tapped. The click listener and onBackPressed
        // compare the attached adapter against this exact object.
        vehicleEventsAdapter = new VehicleEventsAdapter(activity, eventCounts);
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a count row opens its events; the event rows act through their location link.
                if (lvEvents.getAdapter() == vehicleEventsAdapter) {
                    ArrayList<VehicleEvent> selectedEvents = new ArrayList<>();
                    for (VehicleEvent vehicleEvent : vehicleEvents) {
                        // i indexes eventCounts, because the count adapter is attached here. The
                        // chosen events keep their order from the response.
                        if (vehicleEvent.event_name.equals(eventCounts.get(i).key)) selectedEvents.add(vehicleEvent);
                    }
                    lvEvents.setAdapter(new VehicleEventsAdapter2(ActivityVehicleEvents.this, selectedEvents));
                }
            }
        });

        try {
            new ApiManager(ApiManager.VEHICLE_EVENTS, "post", ActivityMap.todayRequest(selectedVehicleFilter.id), this, activity).loadURL();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Going back from the event rows restores the counts without a new request.
        if (lvEvents.getAdapter() != vehicleEventsAdapter) {
            lvEvents.setAdapter(vehicleEventsAdapter);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void fetchDataCallback(String status, String api, String response) {
        try {
            JSONArray jsonArray = new JSONObject(response).getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject event = jsonArray.getJSONObject(i);
                // The date arrives in seconds and is multiplied by 1000 for Date.
                String date = new SimpleDateFormat(DATA.getDateTimeFmt()).format(new Date(event.getLong("date") * 1000));
                VehicleEvent vehicleEvent = new VehicleEvent(event.getString("plateNo"), date, event.getString("speed"),
                        event.getJSONObject("event").getString("name"), event.getJSONObject("position").getDouble("lat"),
                        event.getJSONObject("position").getDouble("lon"));
                vehicleEvents.add(vehicleEvent);

                // The count of this event name goes up by one, or it is added with 1.
                KeyValue count = null;
                for (KeyValue keyValue : eventCounts) {
                    if (keyValue.key.equals(vehicleEvent.event_name)) count = keyValue;
                }
                if (count == null) {
                    eventCounts.add(new KeyValue(vehicleEvent.event_name, "1"));
                } else {
                    count.value = "" + (Integer.parseInt(count.value) + 1);
                }
            }
            // Attached only after the loop. A JSONException partway through leaves the list blank,
            // even though some events were already stored.
            lvEvents.setAdapter(vehicleEventsAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
