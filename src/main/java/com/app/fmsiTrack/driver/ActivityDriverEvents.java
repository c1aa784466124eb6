/*
 * onCreate sends one request for the selected driver's events. The reply is parsed into
 * DriverEvent rows and shown through a new adapter. The driver comes from a static field that the
 * list screen sets before opening this one.
 */
package com.app.fmsiTrack.driver;

import android.os.Bundle;
import android.widget.ListView;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.adapter.DriverEventsAdapter2;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.DriverEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the events of the driver in selectedDriverID and lists them; each row's location link
 * opens the map.
 */
public class ActivityDriverEvents extends BaseActivity implements ApiCallBack {

    /**
     * Set by DriversAdapter before opening. Sent as a number, like the profile's id.
     */
    public static String selectedDriverID;

    /**
     * Holds this screen as the callback for the request below.
     */
    ApiCallBack apiCallBack;
    ListView lvEvents;
    ArrayList<DriverEvent> driverEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_events);
        apiCallBack = this;
        lvEvents = findViewById(R.id.lvEvents);
        // Runs on every onCreate, so the request is sent again after the screen is recreated.
        loadDriverEvents();
    }

    void loadDriverEvents() {
        try {
            JSONObject jsonObject = new JSONObject();
            // parseLong throws on a null or non-numeric id, for example "42" gives 42 but "abc"
            // throws. The catch below then skips the request, and the list stays empty.
            jsonObject.put("id", Long.parseLong(selectedDriverID));
            // This path must match the string checked in fetchDataCallback, or the reply is
            // ignored.
            new ApiManager("api/v1/driver/events", "post", jsonObject, apiCallBack, activity).loadURL();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void fetchDataCallback(String status, String apiName, String data) {
        // Replies for any other api are dropped.
        if (apiName.equalsIgnoreCase("api/v1/driver/events")) {
            try {
                // Expects result entries with name, date, event.name, vehicle.name and
                // position.lat/lon.
                JSONArray resultArray = new JSONObject(data).getJSONArray("result");
                driverEvents = new ArrayList<>();
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject object = resultArray.getJSONObject(i);
                    // date stays a string. The event and vehicle names come from nested objects,
                    // and a missing key throws JSONException.
                    driverEvents.add(new DriverEvent(object.getString("name"),
                            object.getString("date"), object.getJSONObject("event").getString("name"),
                            object.getJSONObject("vehicle").getString("name"),
                            object.getJSONObject("position").getDouble("lat"),
                            object.getJSONObject("position").getDouble("lon")));
                }
                // The adapter is set only after the whole array parses, so one bad entry leaves
                // the list empty.
                lvEvents.setAdapter(new DriverEventsAdapter2(this, driverEvents));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
