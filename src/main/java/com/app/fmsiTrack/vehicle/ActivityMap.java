package com.app.fmsiTrack.vehicle;

import com.app.fmsiTrack.BaseActivity;

public class ActivityMap extends BaseActivity {
    public static String selectedVehicleID;
}
