package com.app.fmsiTrack.live;

import android.os.Bundle;
import android.os.Handler;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.VehicleFilter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Shows each vehicle of ActivityLiveVehicleFilter.vehicleFiltersForLive as a marker titled with
 * its plate. With live monitoring, the latest state of those vehicles is asked every few seconds
 * while the screen is in front, and each marker moves to the position in the reply.
 */
public class ActivityLiveMap extends BaseActivity implements ApiCallBack {
    /**
     * Set by the filter screen: true follows the vehicles, false shows their last location once.
     */
    public static boolean isLiveMonitoring;
    static final long REFRESH_MS = 5000;

    MapView mapView;
    HashMap<String, Marker> markers = new HashMap<>();
    Handler handler = new Handler();
    Runnable refresh = new Runnable() {
        @Override
        public void run() {
            getLatestState();
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_map);
        mapView = (MapView) findViewById(R.id.mapView);

        mapView.getController().setZoom(12.0);
        for (VehicleFilter vehicleFilter : ActivityLiveVehicleFilter.vehicleFiltersForLive) {
            GeoPoint point = new GeoPoint(vehicleFilter.position_latitude, vehicleFilter.position_longitude);
            // The map is centred on the first vehicle.
            if (markers.isEmpty())
                mapView.getController().setCenter(point);
            Marker marker = new Marker(mapView);
            marker.setPosition(point);
            marker.setTitle(vehicleFilter.plateNo);
            mapView.getOverlays().add(marker);
            markers.put(vehicleFilter.id, marker);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (isLiveMonitoring)
            handler.postDelayed(refresh, REFRESH_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // No more requests while the screen is hidden or closed.
        handler.removeCallbacks(refresh);
    }

    /**
     * Posts {"vehicles":[ids]} for every vehicle on the map.
     */
    public void getLatestState() {
        try {
            JSONObject postObj = new JSONObject();
            JSONArray vehiclesArr = new JSONArray();
            for (String id : markers.keySet())
                vehiclesArr.put(id);
            postObj.put("vehicles", vehiclesArr);
            (new ApiManager(ApiManager.VEHICLE_LATEST_STATE, "post", postObj, this, activity)).loadURL();
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    public void fetchDataCallback(String status, String api, String response) {
        try {
            JSONArray resultArr = new JSONObject(response).getJSONArray("result");
            for (int i = 0; i < resultArr.length(); i++) {
                Marker marker = markers.get(resultArr.getJSONObject(i).getString("id"));
                // A JSON null position leaves the marker where it was.
                if (!resultArr.getJSONObject(i).get("position").equals(null)) {
                    double lat = resultArr.getJSONObject(i).getJSONObject("position").getDouble("lat");
                    double lon = resultArr.getJSONObject(i).getJSONObject("position").getDouble("lon");
                    marker.setPosition(new GeoPoint(lat, lon));
                }
            }
            mapView.invalidate();
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }
}
