/*
 * Lists the drivers that ActivityDriverFilter parsed into its static driverFilters, which must
 * already be filled before this screen opens, since the list is read only once here. Text typed in
 * etSearch is passed to DriversAdapter.filter. A driver picked through quick search is written
 * into that same box, and that narrows the list.
 */
package com.app.fmsiTrack.driver;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.adapter.DriversAdapter;
import com.app.fmsiTrack.model.Driver;

public class ActivityDriverList extends BaseActivity {

    ListView lvVehicals;
    EditText etSearch;
    DriversAdapter driversAdapter;
    TextView tvNoDriver;
    public static Driver driverFromQuickSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_list);
        lvVehicals = findViewById(R.id.lvVehicals);
        tvNoDriver = findViewById(R.id.tvNoDriver);
        etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The null check covers text changes that fire before the adapter is created
                    // below.
                    if (driversAdapter != null)
                        driversAdapter.filter(s.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Decided once from the unfiltered list, so the empty-state label does not change as the
        // search narrows the rows.
        if (ActivityDriverFilter.driverFilters.isEmpty()){
            tvNoDriver.setVisibility(View.VISIBLE);
        } else {
            tvNoDriver.setVisibility(View.GONE);
        }

        driversAdapter = new DriversAdapter(activity, ActivityDriverFilter.driverFilters);
        lvVehicals.setAdapter(driversAdapter);

        // Must come after setAdapter: setText fires onTextChanged, which filters only when
        // driversAdapter is already set.
        if (driverFromQuickSearch != null) etSearch.setText(driverFromQuickSearch.name);
    }
}
