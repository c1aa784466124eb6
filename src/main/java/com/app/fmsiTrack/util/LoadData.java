/*
 * Fires all the list requests without waiting, so the replies may return in any order.
 * fetchDataCallback stores each reply under a key chosen by its API name, keeping only the text of
 * its "result" array, which SharedPrefsHelper parses later. Every list-option reply arrives under
 * the same API name, so the key it lands in comes from the static listOptionsIndex.
 */
package com.app.fmsiTrack.util;

import android.app.Activity;

import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After login, fetches the lists that the filter screens offer and stores each reply.
 */
public class LoadData implements ApiCallBack {
    /**
     * Set by ApiManager before a list-options reply reaches fetchDataCallback: which type it is.
     */
    public static int listOptionsIndex = 0;

    /**
     * Each type is posted as {"type": ...} to the list-options call, in this order.
     */
    static final String[] LIST_OPTION_TYPES = {"load-status", "vehicle-status", "residency-status",
            "license-status", "alarm-type", "waybill-status"};

    Activity activity;
    SharedPrefsHelper sharedPrefsHelper;

    public LoadData(Activity activity) {
        this.activity = activity;
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
    }

    public void loadInitialData() {
        new ApiManager(ApiManager.SITE_LIST, "get", null, this, activity).loadURL();
        new ApiManager(ApiManager.CATEGORY_LIST, "get", null, this, activity).loadURL();
        new ApiManager(ApiManager.VEHICAL_LIST, "get", null, this, activity).loadURL();
        new ApiManager(ApiManager.GEOFENCE_LIST, "get", null, this, activity).loadURL();
        new ApiManager(ApiManager.DRIVER_LIST, "get", null, this, activity).loadURL();
        try {
            // One post is made per type, six in all; a JSONException from put stops the remaining
            // posts.
            for (String type : LIST_OPTION_TYPES)
                new ApiManager(ApiManager.LIST_OPTIONS, "post", new JSONObject().put("type", type), this, activity).loadURL();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchDataCallback(String status, String api, String response) {
        try {
            // A reply without a "result" array throws here and nothing is saved, so the list
            // stored earlier stays.
            String result = new JSONObject(response).getJSONArray("result").toString();
            if (api.equalsIgnoreCase(ApiManager.SITE_LIST)) sharedPrefsHelper.save("sites", result);
            else if (api.equalsIgnoreCase(ApiManager.CATEGORY_LIST)) sharedPrefsHelper.save("categories", result);
            else if (api.equalsIgnoreCase(ApiManager.VEHICAL_LIST)) sharedPrefsHelper.save("vehicles", result);
            else if (api.equalsIgnoreCase(ApiManager.GEOFENCE_LIST)) sharedPrefsHelper.save("geofences", result);
            else if (api.equalsIgnoreCase(ApiManager.DRIVER_LIST)) sharedPrefsHelper.save("drivers", result);
            else if (api.equalsIgnoreCase(ApiManager.LIST_OPTIONS)) sharedPrefsHelper.save("list_options_" + listOptionsIndex, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
