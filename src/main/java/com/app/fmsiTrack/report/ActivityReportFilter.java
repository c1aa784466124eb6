package com.app.fmsiTrack.report;

import com.app.fmsiTrack.BaseActivity;

public class ActivityReportFilter extends BaseActivity {
}
