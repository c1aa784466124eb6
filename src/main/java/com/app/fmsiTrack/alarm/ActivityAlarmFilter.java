package com.app.fmsiTrack.alarm;

import com.app.fmsiTrack.BaseActivity;

public class ActivityAlarmFilter extends BaseActivity {
}
