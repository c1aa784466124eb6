/*
 * Lets the user narrow the vehicle fleet by site, category, vehicle, geofence, status, load status
 * and a speed range, or pick one vehicle by search, then posts those choices to the vehicle filter
 * endpoint. Spinner picks land in onItemSelected, which stores each choice as a nullable string
 * field and rebuilds the dependent category and vehicle lists. The buttons and the search box call
 * vehicleFilter, and the reply comes back through fetchDataCallback. That reply is parsed into the
 * static vehicleFilters list before the list or map screen opens. RememberFilter keeps spinner
 * positions so that onResume can restore the site, category and vehicle chain.
 */
package com.app.fmsiTrack.vehicle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.Category;
import com.app.fmsiTrack.model.Geofence;
import com.app.fmsiTrack.model.KeyValue;
import com.app.fmsiTrack.model.Site;
import com.app.fmsiTrack.model.VehicalBean;
import com.app.fmsiTrack.model.VehicleFilter;
import com.app.fmsiTrack.util.DATA;
import com.app.fmsiTrack.util.RememberFilter;

import java.util.ArrayList;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVehicleFilter extends BaseActivity implements AdapterView.OnItemSelectedListener, ApiCallBack {

    Button btnLoadVehical;
    Button btnLoadVehicalLocation;
    Spinner spSites;
    Spinner spCategory;
    Spinner spVehical;
    Spinner spGeofence;
    Spinner spSpeedValue;
    Spinner spLoadStatus;
    Spinner spVehicalStatus;
    RangeSeekBar rbSpeedValue;
    AutoCompleteTextView actvSearch;

    /**
     * Each list is read by spinner position, and onItemSelected treats position 0 as "no choice".
     * The filtered lists copy entry 0 of their full list so that this slot stays the same.
     */
    ArrayList<Site> sites;
    ArrayList<Category> categories;
    ArrayList<Category> categoriesFiltered;
    ArrayList<VehicalBean> vehicalBeens;
    ArrayList<VehicalBean> vehicalBeensFiltered;
    ArrayList<Geofence> geofences;
    ArrayList<KeyValue> loadStatusList;
    ArrayList<KeyValue> vehicleStatusList;
    /**
     * Replaced with a new list on every parse, so other screens see only the latest reply.
     */
    public static ArrayList<VehicleFilter> vehicleFilters;

    /**
     * Kept as a number to compare against each category's siteId and each vehicle's site_id.
     * Choosing the site placeholder does not reset it.
     */
    long selectedSiteId;
    ApiCallBack apiCallBack;

    // 0 opens the vehicle list after loading, 1 opens the map
    int screenAfterLoad = 0;

    /**
     * A null field means no filter on that value. JSONObject.put with a null value removes the
     * key, so unset filters are left out of the request body.
     */
    String siteId = null;
    String categoryId = null;
    String geofenceId = null;
    String status = null;
    String loadStatus = null;
    String speedStatus = null;
    String vehicleId = null;
    String minSpeed = null;
    String maxSpeed = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_filter);
        apiCallBack = this;

        btnLoadVehical = (Button) findViewById(R.id.btnLoadVehical);
        btnLoadVehicalLocation = (Button) findViewById(R.id.btnLoadVehicalLocation);

        spSites = (Spinner) findViewById(R.id.spSites);
        spCategory = (Spinner) findViewById(R.id.spCategory);
        spVehical = (Spinner) findViewById(R.id.spVehical);
        spVehicalStatus = (Spinner) findViewById(R.id.spVehicalStatus);
        spGeofence = (Spinner) findViewById(R.id.spGeofence);
        spSpeedValue = (Spinner) findViewById(R.id.spSpeedValue);
        spLoadStatus = (Spinner) findViewById(R.id.spLoadStatus);
        actvSearch = (AutoCompleteTextView) findViewById(R.id.actvSearch);
        rbSpeedValue = (RangeSeekBar) findViewById(R.id.rbSpeedValue);

        // All seven spinners share one listener, which tells them apart by view id.
        spSites.setOnItemSelectedListener(this);
        spCategory.setOnItemSelectedListener(this);
        spVehical.setOnItemSelectedListener(this);
        spVehicalStatus.setOnItemSelectedListener(this);
        spGeofence.setOnItemSelectedListener(this);
        spSpeedValue.setOnItemSelectedListener(this);
        spLoadStatus.setOnItemSelectedListener(this);

        btnLoadVehical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("--** activity: " + activity.getClass().getSimpleName());
                // A site is required here, while the search path sets vehicleId and sends the
                // request without this check.
                if (siteId == null) {
                    customToast.showToast(getResources().getString(R.string.str26), Toast.LENGTH_SHORT, 0);
                } else {
                    // Positions are saved before the request so that onResume can restore them
                    // when the user comes back. Clearing the autocomplete bean keeps a search
                    // result from an earlier visit out of the list screen.
                    saveFilters();
                    ActivityVehicalList.vehicalBeanSelectedFromAutocomplete = null;
                    screenAfterLoad = 0;
                    vehicleFilter();
                }
            }
        });

        btnLoadVehicalLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("--** activity: " + activity.getClass().getSimpleName());
                if (siteId == null) {
                    customToast.showToast(getResources().getString(R.string.str26), Toast.LENGTH_SHORT, 0);
                } else {
                    // Unlike the list button, this path does not save spinner positions or clear
                    // the autocomplete selection.
                    screenAfterLoad = 1;
                    vehicleFilter();
                }
            }
        });

        sites = sharedPrefsHelper.getAllSites();
        ArrayAdapter<Site> sitesAdapter = new ArrayAdapter<Site>(activity, R.layout.my_spinner_item, sites);
        spSites.setAdapter(sitesAdapter);

        // Categories are not bound here. Their adapter is built only when a site is chosen, so the
        // category spinner shows just the entries for that site.
        categories = sharedPrefsHelper.getAllCategory();

        vehicalBeens = sharedPrefsHelper.getAllVehical();
        ArrayAdapter<VehicalBean> vehicalsAdapter = new ArrayAdapter<VehicalBean>(activity, android.R.layout.simple_dropdown_item_1line, vehicalBeens);
        // Suggestions appear after one typed character.
        actvSearch.setThreshold(1);
        actvSearch.setAdapter(vehicalsAdapter);

        actvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A search pick resets the site spinner and clears the site, category and vehicle
                // fields, so the request filters on the chosen vehicle id. Geofence, status, load
                // status and speed stay as they are.
                spSites.setSelection(0);
                siteId = null;
                categoryId = null;
                vehicleId = null;
                ActivityVehicalList.vehicalBeanSelectedFromAutocomplete = (VehicalBean) adapterView.getItemAtPosition(position);
                screenAfterLoad = 0;
                vehicleId = ActivityVehicalList.vehicalBeanSelectedFromAutocomplete.id;
                vehicleFilter();
            }
        });

        actvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box drops the search choice. It also nulls siteId, which matters
                // when onItemSelected clears the text itself.
                if (s.toString().isEmpty()) {
                    siteId = null;
                    vehicleId = null;
                    ActivityVehicalList.vehicalBeanSelectedFromAutocomplete = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        geofences = sharedPrefsHelper.getAllGeofence();
        ArrayAdapter<Geofence> geofencesAdapter = new ArrayAdapter<Geofence>(activity, R.layout.my_spinner_item, geofences);
        spGeofence.setAdapter(geofencesAdapter);

        loadStatusList = sharedPrefsHelper.getLoadStatus();
        ArrayAdapter<KeyValue> loadStatusAdapter = new ArrayAdapter<KeyValue>(activity, R.layout.my_spinner_item, loadStatusList);
        spLoadStatus.setAdapter(loadStatusAdapter);

        // This spinner has one fixed entry and no case in onItemSelected. The speed bounds come
        // from the range seek bar instead.
        String[] items = new String[]{
                "Speed Value",
        };

        ArrayAdapter<String> speedAdapter = new ArrayAdapter<String>(activity, R.layout.my_spinner_item, items);
        spSpeedValue.setAdapter(speedAdapter);

        vehicleStatusList = sharedPrefsHelper.getVehicleStatus();
        ArrayAdapter<KeyValue> vehicleStatusAdapter = new ArrayAdapter<KeyValue>(activity, R.layout.my_spinner_item, vehicleStatusList);
        spVehicalStatus.setAdapter(vehicleStatusAdapter);


        DATA.showToolTip(activity, getResources().getString(R.string.str27), spSites);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the site position is restored directly. Selecting the site runs onItemSelected,
        // which restores the category, and that in turn restores the vehicle.
        setFilters();
    }

    public void saveFilters() {
        RememberFilter.spSitePos = spSites.getSelectedItemPosition();
        RememberFilter.spCategoryPos = spCategory.getSelectedItemPosition();
        RememberFilter.spVehicalPos = spVehical.getSelectedItemPosition();
    }

    public void setFilters() {
        spSites.setSelection(RememberFilter.spSitePos);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spSites:
                // The category list shrinks to the placeholder and is disabled. Category and
                // vehicle stay unset until a site is picked.
                if (i == 0) {
                    siteId = null;
                    if (categories != null) {
                        categoriesFiltered = new ArrayList<>();
                        categoriesFiltered.add(categories.get(0));
                        ArrayAdapter<Category> categoriesAdapter = new ArrayAdapter<Category>(activity, R.layout.my_spinner_item, categoriesFiltered);
                        spCategory.setAdapter(categoriesAdapter);
                    }
                    spCategory.setEnabled(false);
                } else {
                    // The text is cleared before siteId is assigned because the text watcher nulls
                    // siteId when the text becomes empty. Doing it afterwards would wipe the site
                    // that was just chosen.
                    actvSearch.setText("");
                    selectedSiteId = sites.get(i).id;
                    siteId = "" + sites.get(i).id;
                    if (categories != null) {
                        categoriesFiltered = new ArrayList<>();
                        categoriesFiltered.add(categories.get(0));
                        // Only categories whose siteId matches the chosen site are added after the
                        // placeholder.
                        for (int k = 0; k < categories.size(); k++) {
                            if (categories.get(k).siteId == selectedSiteId) {
                                categoriesFiltered.add(categories.get(k));
                            }
                        }
                        ArrayAdapter<Category> categoriesAdapter = new ArrayAdapter<Category>(activity, R.layout.my_spinner_item, categoriesFiltered);
                        spCategory.setAdapter(categoriesAdapter);
                        spCategory.setEnabled(true);

                        // A remembered position of 0, or one outside the new list, is skipped. For
                        // example, a saved position of 3 against a list of placeholder plus one
                        // category gives size 2, so selection stays at 0 and the tooltip prompts
                        // for a category.
                        if (RememberFilter.spCategoryPos != 0 && RememberFilter.spCategoryPos < categoriesFiltered.size()) {
                            spCategory.setSelection(RememberFilter.spCategoryPos);
                        } else {
                            DATA.showToolTip(activity, getResources().getString(R.string.str28), spCategory);
                        }
                    }
                }
                break;
            case R.id.spCategory:
                if (i == 0) {
                    categoryId = null;
                    if (vehicalBeens != null) {
                        vehicalBeensFiltered = new ArrayList<>();
                        vehicalBeensFiltered.add(vehicalBeens.get(0));
                        ArrayAdapter<VehicalBean> vehicalAdapter = new ArrayAdapter<VehicalBean>(activity, R.layout.my_spinner_item, vehicalBeensFiltered);
                        spVehical.setAdapter(vehicalAdapter);
                    }
                    spVehical.setEnabled(false);
                } else {
                    // i indexes categoriesFiltered and not categories, because the spinner is
                    // bound to the filtered list.
                    categoryId = "" + categoriesFiltered.get(i).id;
                    long selectedCategoryId = categoriesFiltered.get(i).id;
                    if (vehicalBeens != null) {
                        vehicalBeensFiltered = new ArrayList<>();
                        vehicalBeensFiltered.add(vehicalBeens.get(0));
                        for (int k = 0; k < vehicalBeens.size(); k++) {
                            // A vehicle must match both the chosen site and the chosen category.
                            // selectedSiteId still holds the last site picked.
                            if (vehicalBeens.get(k).site_id == selectedSiteId && vehicalBeens.get(k).category_id == selectedCategoryId) {
                                vehicalBeensFiltered.add(vehicalBeens.get(k));
                            }
                        }
                        ArrayAdapter<VehicalBean> vehicalAdapter = new ArrayAdapter<VehicalBean>(activity, R.layout.my_spinner_item, vehicalBeensFiltered);
                        spVehical.setAdapter(vehicalAdapter);
                        // stays locked while a geofence is chosen
                        spVehical.setEnabled(geofenceId == null);
                        System.out.println("-- setsel: " + RememberFilter.spVehicalPos + " list size: " + vehicalBeensFiltered.size());
                        // Same range check as for categories. A remembered position beyond the new
                        // list, or any while a geofence is chosen, is ignored and selection stays at 0.
                        if (geofenceId == null && RememberFilter.spVehicalPos != 0 && RememberFilter.spVehicalPos < vehicalBeensFiltered.size()) {
                            spVehical.setSelection(RememberFilter.spVehicalPos);
                        }
                    }
                }
                break;
            case R.id.spVehical:
                if (i == 0) {
                    vehicleId = null;
                } else {
                    // The position maps into vehicalBeensFiltered, which is the list currently
                    // bound to this spinner.
                    vehicleId = vehicalBeensFiltered.get(i).id;
                }
                break;
            case R.id.spVehicalStatus:
                if (i == 0) {
                    status = null;
                } else {
                    // The spinner shows KeyValue entries, and only the key is sent as the status
                    // filter.
                    status = vehicleStatusList.get(i).key;
                }
                break;
            case R.id.spGeofence:
                // Going back to no geofence unlocks the vehicle spinner, which the category case
                // would otherwise keep disabled.
                if (i == 0) {
                    geofenceId = null;
                    spVehical.setEnabled(true);
                } else {
                    geofenceId = "" + geofences.get(i).id;
                    // Resetting to position 0 makes the vehicle case clear vehicleId, so the
                    // geofence and a single vehicle are not sent together.
                    spVehical.setSelection(0);
                    spVehical.setEnabled(false);
                    DATA.showToolTip(activity, getResources().getString(R.string.str29), spVehical);
                }
                break;
            case R.id.spLoadStatus:
                if (i == 0) {
                    loadStatus = null;
                } else {
                    loadStatus = loadStatusList.get(i).key;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    public void vehicleFilter() {

        // The seek bar bounds are sent as strings built by concatenation, so they are always
        // present even when the other filters are null.
        minSpeed = "" + rbSpeedValue.getSelectedMinValue();
        maxSpeed = "" + rbSpeedValue.getSelectedMaxValue();

        try {
            JSONObject jObject = new JSONObject();
            // Both paging values are fixed at 0 for every request.
            jObject.put("pageIndex", 0);
            jObject.put("pageSize", 0);
            JSONObject filterObj = new JSONObject();

            // For example, with only a site chosen the filter object holds siteId, minSpeed and
            // maxSpeed, and every null key is dropped.
            filterObj.put("siteId", siteId);
            filterObj.put("categoryId", categoryId);
            filterObj.put("geofenceId", geofenceId);
            filterObj.put("status", status);
            filterObj.put("loadStatus", loadStatus);
            filterObj.put("speedStatus", speedStatus);
            filterObj.put("minSpeed", minSpeed);
            filterObj.put("maxSpeed", maxSpeed);
            filterObj.put("vehicleId", vehicleId);


            jObject.put("filter", filterObj);

            // The activity passes itself as the callback, so the reply is handled by
            // fetchDataCallback.
            ApiManager apiManager = new ApiManager("api/v1/vehicle/filter", "post", jObject,
                    apiCallBack, activity);
            apiManager.loadURL();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchDataCallback(String status, String api, String jsonResponse) {
        try {
            // If parsing throws, the stack trace is printed and no screen opens.
            parseVehicleFilters(jsonResponse);
            // screenAfterLoad is set by whichever action started the request. Search and the list
            // button use 0, and the map button uses 1.
            if (screenAfterLoad == 0) {
                openActivity.open(ActivityVehicalList.class, false);
            } else {
                openActivity.open(ActivityMap.class, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a filter reply into vehicleFilters. MinimizeApp reuses it to list every vehicle.
     */
    public static void parseVehicleFilters(String jsonResponse) throws JSONException {
        // The reply must be an object with a "result" array. Otherwise getJSONArray throws
        // JSONException to the caller.
        JSONObject root = new JSONObject(jsonResponse);
        // The list is replaced before the loop, so an exception partway through leaves the entries
        // parsed up to that point.
        vehicleFilters = new ArrayList<>();
        JSONArray jsonArray = root.getJSONArray("result");
        for (int i = 0; i < jsonArray.length(); i++) {
            // getString throws when a key is missing and turns numbers into their string form, so
            // each of these fields must be present in every element.
            String id = jsonArray.getJSONObject(i).getString("id");
            String plateNo = jsonArray.getJSONObject(i).getString("plateNo");
            String date = jsonArray.getJSONObject(i).getString("date");
            String speed = jsonArray.getJSONObject(i).getString("speed");
            String status = jsonArray.getJSONObject(i).getString("status");
            String heading = jsonArray.getJSONObject(i).getString("heading");

            // These defaults stay when the reply has a JSON null for position.
            double alt = 0;
            double lat = 0;
            double lon = 0;
            // The key must exist, or get throws. A JSON null compares equal to null here, and then
            // the nested reads are skipped.
            if (!jsonArray.getJSONObject(i).get("position").equals(null)) {
                alt = jsonArray.getJSONObject(i).getJSONObject("position").getDouble("alt");
                lat = jsonArray.getJSONObject(i).getJSONObject("position").getDouble("lat");
                lon = jsonArray.getJSONObject(i).getJSONObject("position").getDouble("lon");
            }

            String eventId = "";
            String eventName = "";
            String eventCode = "";
            if (!jsonArray.getJSONObject(i).get("event").equals(null)) {
                eventId = jsonArray.getJSONObject(i).getJSONObject("event").getString("id");
                eventName = jsonArray.getJSONObject(i).getJSONObject("event").getString("name");
                eventCode = jsonArray.getJSONObject(i).getJSONObject("event").getString("code");
            }


            // When driver is null, the name stays an empty string.
            String driverName = "";
            if (!jsonArray.getJSONObject(i).get("driver").equals(null)) {
                driverName = jsonArray.getJSONObject(i).getJSONObject("driver").getString("name");
            }


            // All five device fields stay empty when device is null. Otherwise each one must be
            // present.
            String deviceId = "";
            String deviceSim = "";
            String deviceImei = "";
            String deviceType = "";
            String deviceSerial = "";
            if (!jsonArray.getJSONObject(i).get("device").equals(null)) {
                deviceId = jsonArray.getJSONObject(i).getJSONObject("device").getString("id");
                deviceSim = jsonArray.getJSONObject(i).getJSONObject("device").getString("sim");
                deviceImei = jsonArray.getJSONObject(i).getJSONObject("device").getString("imei");
                deviceType = jsonArray.getJSONObject(i).getJSONObject("device").getString("type");
                deviceSerial = jsonArray.getJSONObject(i).getJSONObject("device").getString("serial");
            }
            // Mileage is required, and a missing key fails the whole parse.
            String mileage = jsonArray.getJSONObject(i).getString("mileage");

            VehicleFilter vehicleFilter = new VehicleFilter(id, plateNo, date, speed, status, heading, alt, lat, lon,
                    eventId, eventName, eventCode, driverName,deviceId, deviceSim, deviceImei,deviceType,deviceSerial,mileage);

            vehicleFilter.odometer = "";
            // Odometer is optional and defaults to an empty string when the key is absent.
            if (jsonArray.getJSONObject(i).has("odometer")) {
                vehicleFilter.odometer = jsonArray.getJSONObject(i).getString("odometer");
            }

            vehicleFilters.add(vehicleFilter);
        }
        System.out.println("-- list size: " + vehicleFilters.size());
    }
}
