package com.app.fmsiTrack.alarm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.adapter.AlrmTypeAdapter;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.AlarmFilter;
import com.app.fmsiTrack.model.AlarmType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers the stored alarm types as checkboxes, posts the ticked ones to the alarm filter endpoint
 * and stores the parsed result in alarmFilters for ActivityAlarmList to show.
 */
public class ActivityAlarmFilter extends BaseActivity implements ApiCallBack {

    GridView gvAlarmTypes;
    Button btnLoadAlarms;
    ArrayList<AlarmType> alarmTypes;
    ApiCallBack apiCallBack;
    /**
     * Static so ActivityAlarmList can read it after navigation. Each response replaces it with a
     * new list.
     */
    public static ArrayList<AlarmFilter> alarmFilters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_filter);
        apiCallBack = this;
        gvAlarmTypes = findViewById(R.id.gvAlarmTypes);
        btnLoadAlarms = findViewById(R.id.btnLoadAlarms);

        // The adapter writes each tick into this list, which alarmFilter() then reads.
        alarmTypes = sharedPrefsHelper.getAlarmTypes();
        gvAlarmTypes.setAdapter(new AlrmTypeAdapter(activity, alarmTypes));

        btnLoadAlarms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmFilter();
            }
        });
    }

    public void alarmFilter() {
        try {
            // With no type ticked the array is empty, and the server answers every alarm.
            JSONArray types = new JSONArray();
            for (int i = 0; i < alarmTypes.size(); i++) {
                if (alarmTypes.get(i).isSelected) types.put(alarmTypes.get(i).key);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("filter", new JSONObject().put("types", types));
            new ApiManager(ApiManager.ALARM_FILTER, "post", jsonObject, apiCallBack, activity).loadURL();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces alarmFilters with the alarms of an alarm filter reply. On a JSONException it keeps
     * only the entries parsed so far.
     */
    public static void parseAlarms(String data) throws JSONException {
        alarmFilters = new ArrayList<>();
        JSONArray resultArray = new JSONObject(data).getJSONArray("result");
        for (int i = 0; i < resultArray.length(); i++) {
            JSONObject alarm = resultArray.getJSONObject(i);
            alarmFilters.add(new AlarmFilter(alarm.getString("typeName"), alarm.getString("vehicleName"),
                    alarm.getString("speed"), alarm.getLong("time"),
                    alarm.getJSONObject("position").getDouble("lat"), alarm.getJSONObject("position").getDouble("lon")));
        }
    }

    @Override
    public void fetchDataCallback(String status, String api, String data) {
        try {
            parseAlarms(data);
            // Opened only after alarmFilters is filled, because ActivityAlarmList reads it in
            // onCreate.
            openActivity.open(ActivityAlarmList.class, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
