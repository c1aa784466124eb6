/*
 * Sends one unfiltered request per tile and, when the reply arrives, parses it with the matching
 * filter screen's static parser and opens the list or map screen. The parser fills static lists
 * that the opened screen reads, so parsing must finish before the screen opens. forLive is the
 * only state carried from loadVehicle to its reply, so a second loadVehicle call before the first
 * reply changes where that reply goes.
 */
package com.app.fmsiTrack.util;

import android.app.Activity;

import com.app.fmsiTrack.alarm.ActivityAlarmFilter;
import com.app.fmsiTrack.alarm.ActivityAlarmList;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.driver.ActivityDriverFilter;
import com.app.fmsiTrack.driver.ActivityDriverList;
import com.app.fmsiTrack.live.ActivityLiveMap;
import com.app.fmsiTrack.live.ActivityLiveVehicleFilter;
import com.app.fmsiTrack.vehicle.ActivityVehicalList;
import com.app.fmsiTrack.vehicle.ActivityVehicleFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For users whose app is minimized: the Vehicle, Live, Driver and Alarm tiles skip their filter
 * screens and load everything at once.
 */
public class MinimizeApp implements ApiCallBack {
    Activity activity;
    OpenActivity openActivity;
    boolean forLive;

    public MinimizeApp(Activity activity) {
        this.activity = activity;
        openActivity = new OpenActivity(activity);
    }

    /**
     * Every vehicle, into the vehicle list, or with forLive into the live map's last locations.
     */
    public void loadVehicle(boolean forLive) {
        this.forLive = forLive;
        post(ApiManager.VEHICLE_FILTER);
    }

    public void loadDrivers() {
        post(ApiManager.DRIVER_FILTER);
    }

    public void loadAlarms() {
        post(ApiManager.ALARM_FILTER);
    }

    void post(String api) {
        try {
            JSONObject jsonObject = new JSONObject();
            // pageIndex 0 with pageSize 0 and an empty filter object is the same body for all
            // three calls.
            jsonObject.put("pageIndex", 0);
            jsonObject.put("pageSize", 0);
            jsonObject.put("filter", new JSONObject());
            new ApiManager(api, "post", jsonObject, this, activity).loadURL();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchDataCallback(String status, String api, String response) {
        try {
            if (api.equalsIgnoreCase(ApiManager.VEHICLE_FILTER)) {
                ActivityVehicleFilter.parseVehicleFilters(response);
                if (forLive) {
                    // Both statics now point at the same list object, so a later change made
                    // through one shows in the other.
                    ActivityLiveVehicleFilter.vehicleFiltersForLive = ActivityVehicleFilter.vehicleFilters;
                    // Opens the map in last-location mode rather than live monitoring.
                    ActivityLiveMap.isLiveMonitoring = false;
                    openActivity.open(ActivityLiveMap.class, false);
                } else {
                    // Clears any single vehicle picked earlier, so the list shows the whole reply.
                    ActivityVehicalList.vehicalBeanSelectedFromAutocomplete = null;
                    openActivity.open(ActivityVehicalList.class, false);
                }
            } else if (api.equalsIgnoreCase(ApiManager.DRIVER_FILTER)) {
                ActivityDriverFilter.parseDriverFilters(response);
                // Clears any driver picked by quick search in the same way.
                ActivityDriverList.driverFromQuickSearch = null;
                openActivity.open(ActivityDriverList.class, false);
            } else if (api.equalsIgnoreCase(ApiManager.ALARM_FILTER)) {
                ActivityAlarmFilter.parseAlarms(response);
                openActivity.open(ActivityAlarmList.class, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
