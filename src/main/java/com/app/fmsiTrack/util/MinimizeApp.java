package com.app.fmsiTrack.util;

import android.app.Activity;

public class MinimizeApp {
    Activity activity;

    public MinimizeApp(Activity activity) {
        this.activity = activity;
    }

    public void loadVehicle(boolean forLive) {
    }

    public void loadDrivers() {
    }

    public void loadAlarms() {
    }
}
