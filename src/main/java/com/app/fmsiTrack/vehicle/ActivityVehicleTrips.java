/*
 * Lists today's trips for ActivityMap.selectedVehicleID. Tapping a trip opens ActivityMap with the
 * trip's id, which draws that trip's path. Two lists are filled side by side in the callback: trip
 * ids and display rows. The row position the user taps is used as the index into the ids.
 */
package com.app.fmsiTrack.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.util.DATA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's trips of ActivityMap.selectedVehicleID. Tapping a trip opens ActivityMap with its path.
 */
public class ActivityVehicleTrips extends BaseActivity implements ApiCallBack {
    ListView lvTrips;
    /**
     * Both lists get one entry in the same loop step, so index i in one matches index i in the
     * other and matches row i of the ListView.
     */
    ArrayList<String> tripIds = new ArrayList<>();
    ArrayList<String> trips = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_trips);
        lvTrips = (ListView) findViewById(R.id.lvTrips);
        lvTrips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(activity, ActivityMap.class);
                // Only tripId is set, so ActivityMap takes its trip-path branch; isForLastPos
                // would be checked first.
                intent.putExtra("tripId", tripIds.get(i));
                startActivity(intent);
            }
        });

        try {
            new ApiManager(ApiManager.VEHICLE_TRIPS, "post", ActivityMap.todayRequest(ActivityMap.selectedVehicleID), this, activity).loadURL();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchDataCallback(String status, String api, String response) {
        try {
            JSONArray jsonArray = new JSONObject(response).getJSONArray("result");
            // The start uses the full date-time format. The end uses its own "hh:mm a" pattern, so
            // only the end's clock time is shown.
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATA.getDateTimeFmt());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject trip = jsonArray.getJSONObject(i);
                tripIds.add(trip.getString("id"));
                // For example "2026/08/01 08:00 AM - 09:00 AM  4.1 km".
                trips.add(dateFormat.format(new Date(trip.getLong("date") * 1000)) + " - "
                        + new SimpleDateFormat("hh:mm a").format(new Date(trip.getLong("endDate") * 1000)) + "  " + trip.getString("distance") + " km");
            }
            // The adapter is built once, after the loop. A JSONException partway through leaves
            // the list unset, while the two lists keep the trips already read.
            lvTrips.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, trips));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
