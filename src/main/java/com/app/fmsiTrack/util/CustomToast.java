/*
 * Shows a toast whose view is a padded, white-on-colour TextView built anew for each call; any
 * kind other than 1 gets the red background.
 */
package com.app.fmsiTrack.util;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast whose colour tells its kind: 0 an error (red), 1 a success (green).
 */
public class CustomToast {
    Activity activity;

    public CustomToast(Activity activity) {
        this.activity = activity;
    }

    public void showToast(String text, int duration, int kind) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(32, 20, 32, 20);
        textView.setBackgroundColor(kind == 1 ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xC6, 0x28, 0x28));
        // Any duration other than Toast.LENGTH_LONG falls back to LENGTH_SHORT, so a custom
        // millisecond value is never passed on.
        Toast toast = Toast.makeText(activity, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(textView);
        toast.show();
    }
}
