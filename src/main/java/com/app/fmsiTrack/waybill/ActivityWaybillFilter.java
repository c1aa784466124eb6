package com.app.fmsiTrack.waybill;

import com.app.fmsiTrack.BaseActivity;

public class ActivityWaybillFilter extends BaseActivity {
}
