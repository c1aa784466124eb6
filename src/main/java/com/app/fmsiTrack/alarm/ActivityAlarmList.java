/*
 * Shows or hides the empty-list message from the size of the shared alarm list, then binds that
 * same list to the ListView.
 */
package com.app.fmsiTrack.alarm;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.adapter.AlarmEventsAdapter2;

/**
 * Shows ActivityAlarmFilter.alarmFilters, so it expects that list to be set before it opens.
 */
public class ActivityAlarmList extends BaseActivity {

    ListView lvAlarms;
    TextView tvNoAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);
        lvAlarms = findViewById(R.id.lvAlarms);
        tvNoAlarm = findViewById(R.id.tvNoAlarm);

        // Only the message depends on this check. An empty list still gets an adapter and shows no
        // rows.
        if (ActivityAlarmFilter.alarmFilters.isEmpty()) {
            tvNoAlarm.setVisibility(View.VISIBLE);
        } else {
            tvNoAlarm.setVisibility(View.GONE);
        }
        // The list is passed by reference. A later filter reply swaps the static field for a new
        // list, and this screen keeps the old one.
        lvAlarms.setAdapter(new AlarmEventsAdapter2(this, ActivityAlarmFilter.alarmFilters));
    }
}
