package com.app.fmsiTrack.alarm;

import com.app.fmsiTrack.BaseActivity;

public class ActivityAlarmList extends BaseActivity {
}
