package com.app.fmsiTrack.vehicle;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.model.VehicleFilter;

public class ActivityVehicleEvents extends BaseActivity {
    public static VehicleFilter selectedVehicleFilter;
}
