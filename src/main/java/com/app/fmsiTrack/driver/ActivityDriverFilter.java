/*
 * Drives the driver search screen: site, category, residency and license spinners are filled from
 * lists in sharedPrefsHelper, and each selection is stored in a string field, where null means no
 * criterion. The Load button, or picking a name in the quick-search box, posts those fields to the
 * driver filter endpoint. The reply comes back through fetchDataCallback and is parsed into the
 * static driverFilters list, which ActivityDriverList reads when it opens. Spinner positions are
 * kept in RememberFilter's static fields, so returning to this screen restores the site and then
 * the category that belongs to it.
 */
package com.app.fmsiTrack.driver;

import android.content.Intent;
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
import com.app.fmsiTrack.MainActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.Category;
import com.app.fmsiTrack.model.Driver;
import com.app.fmsiTrack.model.DriverFilter;
import com.app.fmsiTrack.model.KeyValue;
import com.app.fmsiTrack.model.Site;
import com.app.fmsiTrack.util.DATA;
import com.app.fmsiTrack.util.RememberFilter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own ApiCallBack, so every reply from a request made here, whatever its
 * endpoint, lands in fetchDataCallback.
 */
public class ActivityDriverFilter extends BaseActivity implements AdapterView.OnItemSelectedListener,ApiCallBack {

    Button btnLoadDriver, btnBackToMain;
    Spinner spSites,spCategory,spVehical,spResidencyStatus,spLicenseStatus;
    ArrayList<Site> sites;
    ArrayList<Category> categories,categoriesFiltered;
    long selectedSiteId;

    /**
     * Current filter values sent by driverFilter. Null leaves a key out, because org.json's put
     * with a null value removes the mapping. Ids are kept as text, such as "12", rather than as
     * numbers.
     */
    String siteId,categoryId, status, residencyStatus, licenseStatus;
    ApiCallBack apiCallBack;
    /**
     * Static so that ActivityDriverList can read it after this screen has started it. Each parse
     * replaces the whole list rather than appending to it.
     */
    public static ArrayList<DriverFilter> driverFilters;
    /**
     * In these lists, as in sites and categories, index 0 is taken by onItemSelected to mean "no
     * choice", and its key is never sent.
     */
    ArrayList<KeyValue> residencyStatusList,liecenseStatusList;
    ArrayList<Driver> drivers;
    AutoCompleteTextView actvSearch;

    public ActivityDriverFilter() {
        this.siteId = null;
        this.categoryId = null;
        this.status = null;
        this.residencyStatus = null;
        this.licenseStatus = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_filter);
        apiCallBack = this;
        btnLoadDriver = findViewById(R.id.btnLoadDriver);
        btnBackToMain = findViewById(R.id.btnBackToMain);
        spSites = findViewById(R.id.spSites);
        spCategory = findViewById(R.id.spCategory);
        spVehical = findViewById(R.id.spVehical);
        spResidencyStatus = findViewById(R.id.spResidencyStatus);
        spLicenseStatus = findViewById(R.id.spLicenseStatus);
        actvSearch = findViewById(R.id.actvSearch);


        spVehical.setVisibility(View.GONE);
        spSites.setOnItemSelectedListener(this);
        spCategory.setOnItemSelectedListener(this);
        spVehical.setOnItemSelectedListener(this);
        spResidencyStatus.setOnItemSelectedListener(this);
        spLicenseStatus.setOnItemSelectedListener(this);
        actvSearch.setOnItemSelectedListener(this);

        btnLoadDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // siteId stays null until a site other than position 0 is chosen, so a site is
                // required before loading.
                if (siteId == null) {
                    customToast.showToast(getResources().getString(R.string.str26), Toast.LENGTH_SHORT, 0);
                } else {
                    // Clearing the box and the quick-search driver stops the list screen from
                    // pre-filling its search field with an earlier pick.
                    actvSearch.setText("");
                    ActivityDriverList.driverFromQuickSearch = null;
                    // Positions are saved before the request so that coming back from the list
                    // restores them in onResume.
                    saveFilters();
                    driverFilter();
                }
            }
        });


        btnBackToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP finishes the activities above an existing MainActivity instead of
                // stacking a new copy on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        sites = sharedPrefsHelper.getAllSites();
        ArrayAdapter<Site> adapterSite = new ArrayAdapter<Site>(activity, R.layout.my_spinner_item, sites);
        spSites.setAdapter(adapterSite);

        // Kept unfiltered here; onItemSelected builds categoriesFiltered from it once a site is
        // picked.
        categories = sharedPrefsHelper.getAllCategory();

        drivers = sharedPrefsHelper.getAllDriver();
        ArrayAdapter<Driver> driverArrayAdapter =  new ArrayAdapter<Driver>(activity, android.R.layout.simple_dropdown_item_1line, drivers);
        // With a threshold of 1, suggestions appear after the first typed character.
        actvSearch.setThreshold(1);
        actvSearch.setAdapter(driverArrayAdapter);
        actvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike the Load button, this path has no site check: the request carries
                // whichever filter fields are set at the moment, and the chosen driver's name
                // later pre-fills the list screen's search box.
                ActivityDriverList.driverFromQuickSearch = (Driver) adapterView.getItemAtPosition(i);
                driverFilter();
            }
        });
        actvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // beforeTextChanged sees the text as it was before the edit, so this clears the
                // pick only when typing starts from an empty box.
                if (charSequence.toString().isEmpty()){
                    ActivityDriverList.driverFromQuickSearch = null;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        residencyStatusList = sharedPrefsHelper.getResidenyStatus();
        ArrayAdapter<KeyValue> residencyStatusAdapter = new ArrayAdapter<KeyValue>(activity, R.layout.my_spinner_item, residencyStatusList);
        spResidencyStatus.setAdapter(residencyStatusAdapter);


        liecenseStatusList = sharedPrefsHelper.getLicenseStatus();
        ArrayAdapter<KeyValue> licenseStatusAdapter = new ArrayAdapter<KeyValue>(activity, R.layout.my_spinner_item, liecenseStatusList);
        spLicenseStatus.setAdapter(licenseStatusAdapter);

        DATA.showToolTip(activity,getResources().getString(R.string.str27),spSites);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Selecting the remembered site runs the spSites branch of onItemSelected, which rebuilds
        // the category list and then reapplies the remembered category position.
        setFilters();
    }

    public void saveFilters(){
        // These are indexes into the current adapters, not ids. They stay valid only while the
        // stored site and category lists keep their order.
        RememberFilter.spSitePos = spSites.getSelectedItemPosition();
        RememberFilter.spCategoryPos = spCategory.getSelectedItemPosition();
    }

    public void setFilters(){
        spSites.setSelection(RememberFilter.spSitePos);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spSites:
                // Position 0 clears the site and leaves the category spinner disabled, showing
                // only the placeholder taken from categories.get(0).
                if (i == 0) {
                    siteId = null;
                    if (categories != null) {
                        categoriesFiltered = new ArrayList<>();
                        categoriesFiltered.add(categories.get(0));
                        ArrayAdapter<Category> adapterCategory = new ArrayAdapter<Category>(activity, R.layout.my_spinner_item, categoriesFiltered);
                        spCategory.setAdapter(adapterCategory);
                    }
                    spCategory.setEnabled(false);
                } else {
                    actvSearch.setText("");
                    // Example: the site at position 3 with id 12 gives siteId "12". If categories
                    // is [placeholder, A(site 12), B(site 7), C(site 12)], then categoriesFiltered
                    // becomes [placeholder, A, C].
                    selectedSiteId = sites.get(i).id;
                    siteId = sites.get(i).id+"";
                    if (categories != null) {
                        categoriesFiltered = new ArrayList<>();
                        categoriesFiltered.add(categories.get(0));
                        for (int j=0; j<categories.size(); j++){
                            if (categories.get(j).siteId == selectedSiteId){
                                categoriesFiltered.add(categories.get(j));
                            }
                        }
                        ArrayAdapter<Category> adapterCategory = new ArrayAdapter<Category>(activity, R.layout.my_spinner_item, categoriesFiltered);
                        spCategory.setAdapter(adapterCategory);
                        spCategory.setEnabled(true);
                        // Guards against a remembered position that falls outside the newly
                        // filtered list. For example, a saved 3 with only 3 entries (indexes 0 to
                        // 2) is skipped, and the spinner stays at the placeholder.
                        if (RememberFilter.spCategoryPos != 0 && RememberFilter.spCategoryPos < categoriesFiltered.size())
                            spCategory.setSelection(RememberFilter.spCategoryPos);
                    }
                }
                break;
            case R.id.spCategory:
                if (i == 0) {
                    categoryId = null;
                } else {
                    // Indexes categoriesFiltered rather than categories, because that is the list
                    // the category adapter shows.
                    categoryId = categoriesFiltered.get(i).id+"";
                }
                break;

            case R.id.spResidencyStatus:
                if (i==0) {
                    residencyStatus = null;
                } else {
                    // The KeyValue key is what gets sent, not the label shown in the spinner.
                    residencyStatus = residencyStatusList.get(i).key;
                }
                break;
            case R.id.spLicenseStatus:
                if (i==0) {
                    licenseStatus = null;
                } else {
                    licenseStatus = liecenseStatusList.get(i).key;
                }
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds a body of the form {pageIndex, pageSize, filter:{siteId, categoryId, status,
     * residencyStatus, licenseStatus}} and posts it. The call returns at once, and the reply
     * arrives in fetchDataCallback.
     */
    public void driverFilter() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageIndex", 0);
            jsonObject.put("pageSize", 0);
            JSONObject jsonObjectFilter = new JSONObject();
            // A null field drops its key, so the filter object holds only the criteria that were
            // actually chosen.
            jsonObjectFilter.put("siteId", siteId);
            jsonObjectFilter.put("categoryId", categoryId);
            jsonObjectFilter.put("status", status);
            jsonObjectFilter.put("residencyStatus", residencyStatus);
            jsonObjectFilter.put("licenseStatus", licenseStatus);
            jsonObject.put("filter", jsonObjectFilter);
            new ApiManager("api/v1/driver/filter", "post", jsonObject, apiCallBack, activity).loadURL();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills driverFilters from the reply with parseDriverFilters, then opens ActivityDriverList.
     */
    @Override
    public void fetchDataCallback(String status, String apiName, String data) {
        // Neither status nor apiName is looked at. If parsing throws, the trace is only logged,
        // the list screen is not opened, and driverFilters may be left empty.
        try {
            parseDriverFilters(data);
            // The list is opened only after driverFilters has been filled, because
            // ActivityDriverList reads it once in its onCreate.
            openActivity.open(ActivityDriverList.class, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a filter reply into driverFilters. MinimizeApp reuses it to list every driver.
     * Builds one DriverFilter per result. A JSON null for event, vehicle, position or device
     * leaves that group as "" or 0.
     */
    public static void parseDriverFilters(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // The list is reset before "result" is read, so a reply without that key leaves an empty
        // list behind and throws.
        driverFilters = new ArrayList<>();
        JSONArray resultArray = jsonObject.getJSONArray("result");
        for (int i = 0; i < resultArray.length(); i++) {
            // id, name and date are required, and a missing key throws and aborts the whole parse,
            // including any results before it. The same holds for the three status fields below.
            String id = resultArray.getJSONObject(i).getString("id");
            String name = resultArray.getJSONObject(i).getString("name");
            String date = resultArray.getJSONObject(i).getString("date");

            String eventId = "";
            String eventName = "";
            String eventCode = "";
            // org.json's JSONObject.NULL equals null, so this skips only an explicit JSON null. A
            // missing "event" key makes get throw instead.
            if (!resultArray.getJSONObject(i).get("event").equals(null)) {
                eventId = resultArray.getJSONObject(i).getJSONObject("event").getString("id");
                eventName = resultArray.getJSONObject(i).getJSONObject("event").getString("name");
                eventCode = resultArray.getJSONObject(i).getJSONObject("event").getString("code");
            }

            String vehicleId = "";
            String vehicleName = "";
            if (!resultArray.getJSONObject(i).get("vehicle").equals(null)) {
                vehicleId = resultArray.getJSONObject(i).getJSONObject("vehicle").getString("id");
                vehicleName = resultArray.getJSONObject(i).getJSONObject("vehicle").getString("name");
            }

            double alt = 0;
            double lat = 0;
            double lon = 0;
            // When position is null, alt, lat and lon all stay 0, which cannot be told apart from
            // a real point at 0,0.
            if (!resultArray.getJSONObject(i).get("position").equals(null)) {
                // getDouble also accepts numeric strings, but it throws on any other non-numeric
                // value.
                alt = resultArray.getJSONObject(i).getJSONObject("position").getDouble("alt");
                lat = resultArray.getJSONObject(i).getJSONObject("position").getDouble("lat");
                lon = resultArray.getJSONObject(i).getJSONObject("position").getDouble("lon");
            }

            String deviceId = "";
            String sim = "";
            String imei = "";
            String type = "";
            String serial = "";

            if (!resultArray.getJSONObject(i).get("device").equals(null)) {
                deviceId = resultArray.getJSONObject(i).getJSONObject("device").getString("id");
                sim = resultArray.getJSONObject(i).getJSONObject("device").getString("sim");
                imei = resultArray.getJSONObject(i).getJSONObject("device").getString("imei");
                type = resultArray.getJSONObject(i).getJSONObject("device").getString("type");
                serial = resultArray.getJSONObject(i).getJSONObject("device").getString("serial");
            }

            String driverLicenseStatus = resultArray.getJSONObject(i).getString("licenseStatus");
            String driverResidencyStatus = resultArray.getJSONObject(i).getString("residencyStatus");
            String mileage = resultArray.getJSONObject(i).getString("mileage");

            DriverFilter driverFilter = new DriverFilter(id,name,date,eventId,eventName,eventCode,
                    vehicleId,vehicleName,alt,lat,lon,deviceId,sim,imei,type,serial,driverLicenseStatus,driverResidencyStatus,mileage);
            driverFilters.add(driverFilter);
        }
        System.out.println("-- list size: "+driverFilters.size());
    }
}
