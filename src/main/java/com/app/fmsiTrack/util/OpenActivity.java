/*
 * Starts an activity by class from the held activity, optionally finishing the held one.
 */
package com.app.fmsiTrack.util;

import android.app.Activity;
import android.content.Intent;

public class OpenActivity {
    Activity activity;

    public OpenActivity(Activity activity) {
        this.activity = activity;
    }

    public void open(Class<?> cls, boolean finishThis) {
        activity.startActivity(new Intent(activity, cls));
        // finish runs after startActivity, so the new screen takes this one's place in the back
        // stack.
        if (finishThis) activity.finish();
    }
}
