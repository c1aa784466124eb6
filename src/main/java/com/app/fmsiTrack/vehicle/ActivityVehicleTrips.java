package com.app.fmsiTrack.vehicle;

import com.app.fmsiTrack.BaseActivity;

public class ActivityVehicleTrips extends BaseActivity {
}
