/*
 * Opens a map in one of three modes, chosen in onCreate from the intent extras. Plain mode needs
 * no network: it places one marker per vehicle in the static ActivityVehicleFilter.vehicleFilters
 * list. The other two modes post a request through ApiManager, and both share fetchDataCallback,
 * which turns the returned points into one polyline. todayRequest builds the day-range body that
 * ActivityVehicleEvents and ActivityVehicleTrips also use. Callers must set the static
 * selectedVehicleID before they open the last-position mode or ActivityVehicleTrips.
 */
package com.app.fmsiTrack.vehicle;

import android.os.Bundle;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.VehicleFilter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

/**
 * Shows every vehicle of ActivityVehicleFilter.vehicleFilters as a marker. With the extra
 * isForLastPos it draws the path of selectedVehicleID today instead, and with the extra tripId the
 * path of that trip.
 */
public class ActivityMap extends BaseActivity implements ApiCallBack {
    /**
     * Static and set by other screens before they open this activity; todayRequest sends it as
     * vehicleId.
     */
    public static String selectedVehicleID;
    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mapView = (MapView) findViewById(R.id.mapView);
        // The zoom is set once and never changed; later steps only move the center.
        mapView.getController().setZoom(12.0);

        try {
            // This extra is checked before tripId, so an intent that carries both draws today's
            // positions, not the trip.
            if (getIntent().getBooleanExtra("isForLastPos", false)) {
                new ApiManager(ApiManager.VEHICLE_POSITIONS, "post", todayRequest(selectedVehicleID), this, activity).loadURL();
            } else if (getIntent().hasExtra("tripId")) {
                JSONObject postObj = new JSONObject();
                postObj.put("tripId", getIntent().getStringExtra("tripId"));
                new ApiManager(ApiManager.VEHICLE_TRIP_PATH, "post", postObj, this, activity).loadURL();
            } else {
                for (VehicleFilter vehicleFilter : ActivityVehicleFilter.vehicleFilters) {
                    GeoPoint point = new GeoPoint(vehicleFilter.position_latitude, vehicleFilter.position_longitude);
                    Marker marker = new Marker(mapView);
                    marker.setPosition(point);
                    marker.setTitle(vehicleFilter.plateNo);
                    marker.setSnippet(vehicleFilter.event_name);
                    mapView.getOverlays().add(marker);
                    // The center moves for every vehicle, so the map ends up centered on the last
                    // one in the list. An empty list adds no markers and leaves the default
                    // center.
                    mapView.getController().setCenter(point);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A body like {"vehicleId":"1001","from":..,"to":..} asking for the vehicle's records of today,
     * from local midnight to the last second of the day, in epoch seconds.
     */
    public static JSONObject todayRequest(String vehicleId) throws JSONException {
        // Worked example: if local midnight today is T seconds, the calendar is first reset to T,
        // so from = T. Adding one calendar day moves it to the next midnight, so to = T + 86399 on
        // a normal 24-hour day. Adding a calendar day, rather than a fixed 86400 seconds, keeps to
        // at the last second of the local day on daylight-saving days, too.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long from = calendar.getTimeInMillis() / 1000;
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        JSONObject postObj = new JSONObject();
        postObj.put("vehicleId", vehicleId);
        postObj.put("from", from);
        postObj.put("to", calendar.getTimeInMillis() / 1000 - 1);
        return postObj;
    }

    /**
     * If the response has no result array, or a point lacks lat or lon, a JSONException is thrown
     * before the polyline is added, and nothing is drawn.
     */
    @Override
    public void fetchDataCallback(String status, String api, String response) {
        try {
            // Positions and trip path both answer a list of points with lat and lon.
            JSONArray jsonArray = new JSONObject(response).getJSONArray("result");
            ArrayList<GeoPoint> points = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                points.add(new GeoPoint(jsonArray.getJSONObject(i).getDouble("lat"), jsonArray.getJSONObject(i).getDouble("lon")));
            }
            Polyline polyline = new Polyline(mapView);
            polyline.setPoints(points);
            mapView.getOverlays().add(polyline);
            // An empty result still adds an empty polyline, but the center stays where it was.
            if (!points.isEmpty()) mapView.getController().setCenter(points.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
