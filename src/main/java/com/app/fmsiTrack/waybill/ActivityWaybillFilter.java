/*
 * Loads waybills filtered by status. The saved status list fills the spinner. The button posts the
 * filter request through ApiManager, and fetchDataCallback turns the returned waybills into
 * two-line text rows. The same status list also maps each returned status key back to its display
 * name, so the spinner and the rows use one source. Spinner position 0 is treated as every status.
 */
package com.app.fmsiTrack.waybill;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.KeyValue;
import com.app.fmsiTrack.util.DATA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the chosen waybill status to the waybill filter endpoint and lists the waybills returned.
 */
public class ActivityWaybillFilter extends BaseActivity implements ApiCallBack {

    Spinner spWaybillStatus;
    Button btnLoadWaybill;
    ListView lvWaybills;
    TextView tvNoWaybill;
    /**
     * Read once in onCreate and used both as the spinner's data and in the callback to look up
     * names. Entry 0 stands for all statuses.
     */
    ArrayList<KeyValue> waybillStatusList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill_filter);
        spWaybillStatus = (Spinner) findViewById(R.id.spWaybillStatus);
        btnLoadWaybill = (Button) findViewById(R.id.btnLoadWaybill);
        lvWaybills = (ListView) findViewById(R.id.lvWaybills);
        tvNoWaybill = (TextView) findViewById(R.id.tvNoWaybill);

        waybillStatusList = sharedPrefsHelper.getWaybillStatus();
        // Each spinner row shows the text of that KeyValue's toString.
        ArrayAdapter<KeyValue> statusAdapter = new ArrayAdapter<KeyValue>(activity, R.layout.my_spinner_item, waybillStatusList);
        spWaybillStatus.setAdapter(statusAdapter);

        btnLoadWaybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waybillFilter();
            }
        });
    }

    public void waybillFilter() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageIndex", 0);
            jsonObject.put("pageSize", 0);
            JSONObject jsonObjectFilter = new JSONObject();
            // Position 0 means all statuses: a null status is left out of the request.
            int i = spWaybillStatus.getSelectedItemPosition();
            // Example: position 2 sends {"filter":{"status":<key of entry 2>}}, while position 0
            // sends {"filter":{}}.
            jsonObjectFilter.put("status", i == 0 ? null : waybillStatusList.get(i).key);
            jsonObject.put("filter", jsonObjectFilter);
            new ApiManager(ApiManager.WEYBILL_FILTER, "post", jsonObject, this, activity).loadURL();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One row per waybill: its number and vehicle, then its status name and date (seconds).
     */
    @Override
    public void fetchDataCallback(String status, String api, String response) {
        try {
            JSONArray resultArray = new JSONObject(response).getJSONArray("result");
            ArrayList<String> rows = new ArrayList<>();
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject waybill = resultArray.getJSONObject(i);
                // statusName starts as the raw key and is replaced by the value of the matching
                // entry. An unknown key is shown as it came; if several entries match, the last
                // one wins.
                String statusName = waybill.getString("status");
                for (KeyValue keyValue : waybillStatusList)
                    if (keyValue.key.equals(statusName)) statusName = keyValue.value;
                // The date arrives in seconds and is shown in DATA's date-only format.
                String date = new SimpleDateFormat(DATA.getDateFmt()).format(new Date(waybill.getLong("date") * 1000));
                rows.add(waybill.getString("number") + "   " + waybill.getJSONObject("vehicle").getString("name")
                        + "\n" + statusName + "   " + date);
            }
            // The empty message is recomputed on every load, so it hides again once a later filter
            // returns rows.
            tvNoWaybill.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            lvWaybills.setAdapter(new ArrayAdapter<String>(activity, R.layout.my_spinner_item, rows));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
