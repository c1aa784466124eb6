/*
 * Stores only the activity it is built with; it has no methods.
 */
package com.app.fmsiTrack.util;

import android.app.Activity;

public class HideShowKeypad {
    Activity activity;

    public HideShowKeypad(Activity activity) {
        this.activity = activity;
    }
}
