package com.app.fmsiTrack.api;

import android.app.Activity;
import android.widget.Toast;

/**
 * A plain message bar at the bottom of the screen, shown as a long toast.
 */
public class CustomSnakeBar {
    Activity activity;

    public static CustomSnakeBar getCustomSnakeBarInstance(Activity activity) {
        CustomSnakeBar customSnakeBar = new CustomSnakeBar();
        customSnakeBar.activity = activity;
        return customSnakeBar;
    }

    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
