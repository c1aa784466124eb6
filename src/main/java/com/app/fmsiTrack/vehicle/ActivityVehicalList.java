/*
 * Lists the shared vehicle filters with a search box. Each keystroke narrows the list through
 * VehicalsAdapter.filter. If another screen left a vehicle in vehicalBeanSelectedFromAutocomplete,
 * its plate number is typed into the search box. That must happen after the adapter is attached;
 * otherwise the watcher skips the text.
 */
package com.app.fmsiTrack.vehicle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.adapter.VehicalsAdapter;
import com.app.fmsiTrack.model.VehicalBean;

/**
 * Shows ActivityVehicleFilter.vehicleFilters, so it expects that list to be set before it opens.
 */
public class ActivityVehicalList extends BaseActivity {

    ListView lvVehicals;
    EditText etSearch;
    VehicalsAdapter vehicalsAdapter;
    TextView tvNoVehicle;
    /**
     * Static. Nothing in this class clears it, so each later opening applies the same search until
     * another screen changes it.
     */
    public static VehicalBean vehicalBeanSelectedFromAutocomplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehical_list);
        lvVehicals = (ListView) findViewById(R.id.lvVehicals);
        tvNoVehicle = (TextView) findViewById(R.id.tvNoVehicle);
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set before the adapter exists is ignored.
                if (vehicalsAdapter != null)
                    vehicalsAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The empty message is decided only once, from the unfiltered list. A search that matches
        // nothing does not show it.
        if (ActivityVehicleFilter.vehicleFilters.isEmpty()) {
            tvNoVehicle.setVisibility(View.VISIBLE);
        } else {
            tvNoVehicle.setVisibility(View.GONE);
        }

        // The adapter receives the shared static list itself, not a filtered copy made here.
        vehicalsAdapter = new VehicalsAdapter(this, ActivityVehicleFilter.vehicleFilters);
        lvVehicals.setAdapter(vehicalsAdapter);

        // Setting the text fires the watcher, which narrows the list to the searched vehicle.
        if (vehicalBeanSelectedFromAutocomplete != null) etSearch.setText(vehicalBeanSelectedFromAutocomplete.plateNo);
    }
}
