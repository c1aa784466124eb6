/*
 * Builds the live-tracking filter form and turns its selections into a vehicle search request
 * whose reply leads to ActivityLiveMap. Spinner contents come from lists cached by
 * sharedPrefsHelper. The site, category and vehicle spinners cascade: picking a site rebuilds the
 * category list, and picking a category rebuilds the vehicle list. onItemSelected keeps each
 * choice as a string id field, with null meaning no filter, and the search box can also set the
 * vehicle id directly. vehicleFilter posts those fields, and fetchDataCallback parses the reply
 * into the static vehicleFiltersForLive and then opens the map, while RememberFilter keeps spinner
 * positions between visits.
 */
package com.app.fmsiTrack.live;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioGroup;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLiveVehicleFilter extends BaseActivity  implements AdapterView.OnItemSelectedListener, ApiCallBack{

    Button btnLoadVehical,btnLoadVehicalLocation;
    ApiCallBack apiCallBack;
    ArrayList<Site> sites;
    Spinner spSites, spCategory, spGeofence, spVehical, spVehicalStatus, spSpeedValue, spLoadStatus;
    RadioGroup rgMonitor;
    AutoCompleteTextView actvSearch;
    ArrayList<Category> categories, categoriesFiltered;
    ArrayList<Geofence> geofences;
    ArrayList<VehicalBean> vehicalBeens, vehicalBeensFiltered;
    ArrayList<KeyValue> loadStatusList, vehicleStatusList;
    /**
     * Each id stays null until a real entry is chosen. JSONObject.put removes a key whose value is
     * null, so null fields are left out of the request filter. speedStatus is not assigned
     * anywhere in this class, so its key is never sent from here.
     */
    String siteId=null, categoryId=null, geofenceId= null, status= null, loadStatus=null, speedStatus=null,vehicleId=null;
    /**
     * Numeric form used to match categories and vehicles. Unlike siteId, it is not cleared when
     * the site goes back to position 0, so it holds the last real site chosen.
     */
    long selectedSiteId;
    /**
     * Static and public so the parsed list outlives this activity. It is replaced with a new list
     * on each response.
     */
    public static ArrayList<VehicleFilter> vehicleFiltersForLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_vehicle_filter);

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
        rgMonitor = (RadioGroup) findViewById(R.id.rgMonitor);

        // All seven spinners share this one listener, and onItemSelected tells them apart by view
        // id.
        spSites.setOnItemSelectedListener(this);
        spCategory.setOnItemSelectedListener(this);
        spVehical.setOnItemSelectedListener(this);
        spVehicalStatus.setOnItemSelectedListener(this);
        spGeofence.setOnItemSelectedListener(this);
        spSpeedValue.setOnItemSelectedListener(this);
        spLoadStatus.setOnItemSelectedListener(this);

        findViewById(R.id.contLayToHide).setVisibility(View.GONE);

        btnLoadVehical.setText(getResources().getString(R.string.str60));
        btnLoadVehical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the site is mandatory. Category, vehicle, geofence and the status filters
                // may all stay unset.
                if(siteId==null)
                {
                    customToast.showToast(getResources().getString(R.string.str26), Toast.LENGTH_SHORT, 0);
                    return;
                }

                // Positions are saved before the request so that coming back to this screen
                // restores site, category and vehicle.
                saveFilters();
                vehicleFilter();
            }
        });

        btnLoadVehicalLocation.setText(getResources().getString(R.string.str59));
        btnLoadVehicalLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this screen through the normal back handling, so no request is sent.
                onBackPressed();
            }
        });

        /**
         * Sites Spinner
         */
        sites = sharedPrefsHelper.getAllSites();
        ArrayAdapter<Site> adapterSite = new ArrayAdapter<Site>(activity,
                R.layout.my_spinner_item, sites);
        spSites.setAdapter(adapterSite);

        /**
         * Category Spinner
         */
        categories = sharedPrefsHelper.getAllCategory();

        /**
         * Vehical
         */
        vehicalBeens = sharedPrefsHelper.getAllVehical();
        ArrayAdapter<VehicalBean> vehicalBeanArrayAdapter = new ArrayAdapter<VehicalBean>(activity,
                android.R.layout.simple_dropdown_item_1line, vehicalBeens);
        // Suggestions appear after one typed character and come from the full cached vehicle list,
        // not the site- or category-filtered one.
        actvSearch.setThreshold(1);
        actvSearch.setAdapter(vehicalBeanArrayAdapter);
        actvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Resetting the site runs the position-0 branch only on the next layout, after the
                // request below has gone out, so site and category are cleared here too.
                spSites.setSelection(0);
                siteId = null;
                categoryId = null;

                // The item is read from the adapter view that holds the suggestions, so the
                // position matches the shown suggestion even after the list was narrowed by
                // typing.
                VehicalBean vehicalBean = (VehicalBean)adapterView.getItemAtPosition(position);
                vehicleId = vehicalBean.id;
                // This path skips the site check and saveFilters that the load button applies. It
                // sends the vehicle id plus any geofence, status or load status still set.
                vehicleFilter();
            }
        });
        actvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only clearing the box clears the vehicle id. Editing the text to something else
                // keeps the last chosen id.
                if(charSequence.toString().isEmpty())
                    vehicleId = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        /**
         * Geofence Spinner
         */
        geofences = sharedPrefsHelper.getAllGeofence();
        ArrayAdapter<Geofence> adapterGeofence = new ArrayAdapter<Geofence>(activity,
                R.layout.my_spinner_item, geofences);
        spGeofence.setAdapter(adapterGeofence);

        /**
         * LoadStatus Spinner
         */
        loadStatusList = sharedPrefsHelper.getLoadStatus();
        ArrayAdapter<KeyValue> adapterLoadStatus = new ArrayAdapter<KeyValue>(activity,
                R.layout.my_spinner_item, loadStatusList);
        spLoadStatus.setAdapter(adapterLoadStatus);

        /**
         * Speed Spinner
         */
        String[] speed = {"Speed Value"};
        // A single placeholder entry. Its selection is ignored in onItemSelected, so speed never
        // adds a filter.
        ArrayAdapter<String> adapterSpeed = new ArrayAdapter<String>(activity,
                R.layout.my_spinner_item, speed);
        spSpeedValue.setAdapter(adapterSpeed);

        /**
         * Vehical Status Spinner
         */
        vehicleStatusList = sharedPrefsHelper.getVehicleStatus();
        ArrayAdapter<KeyValue> adapterVehicalStatus = new ArrayAdapter<KeyValue>(activity,
                R.layout.my_spinner_item, vehicleStatusList);
        spVehicalStatus.setAdapter(adapterVehicalStatus);

        DATA.showToolTip(activity, getResources().getString(R.string.str27), spSites);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restoring the site position makes the spinner report a selection. For a real site that
        // rebuilds the categories, which in turn restores the saved category and then the saved
        // vehicle position.
        setFilters();
    }

    public void saveFilters()
    {
        // Only the three cascading spinners are remembered. Geofence, status and load status start
        // from their first entry each time the activity is created.
        RememberFilter.spSitePos = spSites.getSelectedItemPosition();
        RememberFilter.spCategoryPos = spCategory.getSelectedItemPosition();
        RememberFilter.spVehicalPos = spVehical.getSelectedItemPosition();
    }

    public void setFilters()
    {
        /**
         * Sites Spinner
         */
        spSites.setSelection(RememberFilter.spSitePos);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        switch (adapterView.getId())
        {
            case R.id.spSites:
                // Position 0 is the prompt entry. The site filter is dropped, and the category
                // spinner is cut down to its prompt entry and disabled.
                if(position == 0) {
                    siteId = null;
                    ArrayList<Category> categoryArrayList = new ArrayList<>();
                    if (categories != null) {
                        // Element 0 of the cached category list is treated as the prompt and heads
                        // every filtered list, so spinner positions line up with
                        // categoriesFiltered indexes.
                        categoryArrayList.add(categories.get(0));
                        this.categoriesFiltered = categoryArrayList;
                        ArrayAdapter<Category> adapterCategory = new ArrayAdapter<Category>(activity,
                                R.layout.my_spinner_item, categoryArrayList);
                        spCategory.setAdapter(adapterCategory);
                    }
                    spCategory.setEnabled(false);
                }
                else {
                    // Choosing a site clears the search box, which through the text watcher also
                    // clears a vehicle id that was picked by search.
                    actvSearch.setText("");

                    // check/match category
                    selectedSiteId = sites.get(position).id;
                    siteId = "" + sites.get(position).id;
                    ArrayList<Category> categoryArrayList = new ArrayList<>();
                    if (categories != null) {
                        categoryArrayList.add(categories.get(0));
                        // Example: cached categories [prompt, A at site 5, B at site 7, C at site
                        // 5] with site 5 chosen give [prompt, A, C], so category position 2 later
                        // resolves to C.
                        for (int j = 0; j < categories.size(); j++) {
                            if (categories.get(j).siteId == selectedSiteId)
                                categoryArrayList.add(categories.get(j));
                        }
                        ArrayAdapter<Category> adapterCategory = new ArrayAdapter<Category>(activity,
                                R.layout.my_spinner_item, categoryArrayList);
                        spCategory.setAdapter(adapterCategory);
                        spCategory.setEnabled(true);
                        this.categoriesFiltered = categoryArrayList;

                        // A saved category position is reused only if it is non-zero and still
                        // inside the new list. Otherwise a tooltip points the user to the category
                        // spinner.
                        if(RememberFilter.spCategoryPos != 0 && RememberFilter.spCategoryPos < categoryArrayList.size())
                            spCategory.setSelection(RememberFilter.spCategoryPos);
                        else
                            DATA.showToolTip(activity, getResources().getString(R.string.str28), spCategory);
                    }
                }
                break;
            case R.id.spCategory:

                    // The category prompt drops the category filter and leaves only the disabled
                    // vehicle prompt entry.
                    if(position == 0)
                    {
                        categoryId = null;
                        /**
                         * Vehicle Spinner
                         */
                        ArrayList<VehicalBean> vehicalBeansSelected = new ArrayList<>();
                        if(vehicalBeens != null)
                        {
                            vehicalBeansSelected.add(vehicalBeens.get(0));
                            ArrayAdapter<VehicalBean> vehicalBeanArrayAdapter = new ArrayAdapter<VehicalBean>(activity,
                                    R.layout.my_spinner_item, vehicalBeansSelected);
                            spVehical.setAdapter(vehicalBeanArrayAdapter);
                            vehicalBeensFiltered = vehicalBeansSelected;
                        }
                        spVehical.setEnabled(false);
                    }
                    else {
                        // categoriesFiltered is the list behind the current category adapter, so
                        // the position indexes it directly.
                        categoryId= ""+categoriesFiltered.get(position).id;
                        long selectedCategoryId = categoriesFiltered.get(position).id;
                        ArrayList<VehicalBean> vehicalBeanSpinner = new ArrayList<>();
                        if (vehicalBeens != null) {
                            vehicalBeanSpinner.add(vehicalBeens.get(0));

                            // Vehicles must match both the last chosen site and this category.
                            // Example: with site 5 and category 12, a vehicle with site_id 5 and
                            // category_id 3 is left out.
                            for (int i = 0; i < vehicalBeens.size(); i++) {
                                if ((vehicalBeens.get(i).site_id == selectedSiteId)
                                        && (vehicalBeens.get(i).category_id == selectedCategoryId))
                                    vehicalBeanSpinner.add(vehicalBeens.get(i));
                            }
                            ArrayAdapter<VehicalBean> vehicalBeanArrayAdapter = new ArrayAdapter<VehicalBean>(activity,
                                    R.layout.my_spinner_item, vehicalBeanSpinner);
                            spVehical.setAdapter(vehicalBeanArrayAdapter);
                            // stays locked while a geofence is chosen
                            spVehical.setEnabled(geofenceId == null);
                            vehicalBeensFiltered = vehicalBeanSpinner;

                            // A saved vehicle position is restored only when no geofence is chosen
                            // and the position still fits the rebuilt list.
                            if(geofenceId == null && RememberFilter.spVehicalPos != 0 && RememberFilter.spVehicalPos < vehicalBeanSpinner.size())
                                spVehical.setSelection(RememberFilter.spVehicalPos);
                        }
                    }
                break;
            case R.id.spVehical:
                // vehicalBeensFiltered is the list behind the current vehicle adapter. vehicleId
                // is shared with the search box, so whichever was used last decides the vehicle
                // filter.
                if(position == 0)
                    vehicleId = null;
                else
                    vehicleId = vehicalBeensFiltered.get(position).id;
                break;
            case R.id.spGeofence:
                if(position == 0) {
                    geofenceId = null;
                    spVehical.setEnabled(true);
                }
                else {
                    // Choosing a geofence moves the vehicle spinner back to its prompt and locks
                    // it while the geofence stays chosen. Position 0 above unlocks it again.
                    geofenceId = geofences.get(position).id + "";
                    spVehical.setSelection(0);
                    spVehical.setEnabled(false);
                    DATA.showToolTip(activity, getResources().getString(R.string.str29), spVehical);
                }
                break;
            case R.id.spSpeedValue:
                break;
            case R.id.spLoadStatus:
                // The status lists keep a prompt at index 0. Any other position maps to that
                // entry's key, which is sent as the filter value.
                if(position == 0)
                    loadStatus = null;
                else
                    loadStatus = loadStatusList.get(position).key;
                break;
            case R.id.spVehicalStatus:
                if(position == 0)
                    status = null;
                else
                    status = vehicleStatusList.get(position).key;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void vehicleFilter()
    {
        // The radio choice is stored in a static of ActivityLiveMap before the request is sent.
        // With no button checked, the previous value stays.
        int rgId = rgMonitor.getCheckedRadioButtonId();
        if(rgId == R.id.rbLiveMonitor)
            ActivityLiveMap.isLiveMonitoring = true;
        else if(rgId == R.id.rbLastLocation)
            ActivityLiveMap.isLiveMonitoring = false;

        try {
            JSONObject jsonObjectRoot = new JSONObject();
            jsonObjectRoot.put("pageIndex", 0);
            jsonObjectRoot.put("pageSize", 0);

            JSONObject jsonObjectFilter = new JSONObject();
            jsonObjectFilter.put("siteId", siteId);
            jsonObjectFilter.put("categoryId", categoryId);
            jsonObjectFilter.put("geofenceId", geofenceId);
            jsonObjectFilter.put("status", status);
            jsonObjectFilter.put("loadStatus", loadStatus);
            jsonObjectFilter.put("speedStatus", speedStatus);
            // minSpeed and maxSpeed are put as null, so, like the unset ids, they do not appear in
            // the sent filter. Example: choosing only site 5 gives the filter {"siteId":"5"}.
            jsonObjectFilter.put("minSpeed", null);
            jsonObjectFilter.put("maxSpeed", null);
            jsonObjectFilter.put("vehicleId", vehicleId);
            jsonObjectRoot.put("filter", jsonObjectFilter);

            ApiManager apiManager = new ApiManager("api/v1/vehicle/filter", "post",
                    jsonObjectRoot, apiCallBack, activity);
            // The response arrives in fetchDataCallback, which handles only this request and
            // ignores apiStatus and api.
            apiManager.loadURL();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchDataCallback(String apiStatus, String api, String response) {
        try {
            // Any JSONException, such as a missing result array or a missing field, stops parsing
            // and the map is not opened. By then vehicleFiltersForLive has already been replaced
            // and holds only the items parsed before the failure.
            JSONObject jsonObjectResponse = new JSONObject(response);
            vehicleFiltersForLive = new ArrayList<>();

            JSONArray jsonArray = jsonObjectResponse.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                // id, plateNo, date, speed, status, heading and mileage must be present in every
                // item. The status read here is the vehicle's own, not the status filter field.
                String id = jsonArray.getJSONObject(i).getString("id");
                String plateNo = jsonArray.getJSONObject(i).getString("plateNo");
                String date = jsonArray.getJSONObject(i).getString("date");
                String speed = jsonArray.getJSONObject(i).getString("speed");
                String status = jsonArray.getJSONObject(i).getString("status");
                String dir = jsonArray.getJSONObject(i).getString("heading");

                double alt = 0.0, lat = 0.0, lon = 0.0;
                String eventID = "", eventName = "", eventCode = "";

                // The position, event, driver and device keys must exist but may hold JSON null,
                // which equals(null) detects. A null section leaves its values at 0.0 or empty
                // strings.
                if (!jsonArray.getJSONObject(i).get("position").equals(null)) {
                    alt = jsonArray.getJSONObject(i).getJSONObject("position").getDouble("alt");
                    lat = jsonArray.getJSONObject(i).getJSONObject("position").getDouble("lat");
                    lon = jsonArray.getJSONObject(i).getJSONObject("position").getDouble("lon");
                }

                if (!jsonArray.getJSONObject(i).get("event").equals(null)) {
                    eventID = jsonArray.getJSONObject(i).getJSONObject("event").getString("id");
                    eventName = jsonArray.getJSONObject(i).getJSONObject("event").getString("name");
                    eventCode = jsonArray.getJSONObject(i).getJSONObject("event").getString("code");
                }

                String driverName = "";
                if (!jsonArray.getJSONObject(i).get("driver").equals(null))
                    driverName = jsonArray.getJSONObject(i).getJSONObject("driver").getString("name");

                String deviceID = "", deviceSim = "", deviceImei = "",
                        deviceType = "", deviceSerial = "";

                if (!jsonArray.getJSONObject(i).get("device").equals(null)) {
                    deviceID = jsonArray.getJSONObject(i).getJSONObject("device").getString("id");
                    deviceSim = jsonArray.getJSONObject(i).getJSONObject("device").getString("sim");
                    deviceImei = jsonArray.getJSONObject(i).getJSONObject("device").getString("imei");
                    deviceType = jsonArray.getJSONObject(i).getJSONObject("device").getString("type");
                    deviceSerial = jsonArray.getJSONObject(i).getJSONObject("device").getString("serial");
                }

                String mileage = jsonArray.getJSONObject(i).getString("mileage");

                VehicleFilter vehicleFilter = new VehicleFilter(id, plateNo, date, speed, status,
                        dir, alt, lat, lon, eventID, eventName, eventCode, driverName, deviceID,
                        deviceSim, deviceImei, deviceType, deviceSerial, mileage);

                vehicleFiltersForLive.add(vehicleFilter);
            }
            System.out.println("-- list size: "+ vehicleFiltersForLive.size());
            // The map opens only after every item has been parsed.
            openActivity.open(ActivityLiveMap.class, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
