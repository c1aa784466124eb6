// Stand-in for the Firebase JobDispatcher library (com.firebase:firebase-jobdispatcher),
// written for this app. It holds only what the app calls.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/**
 * "Scheduling" a job starts its service at once with an ACTION_EXECUTE intent. Nothing is
 * deferred, retried or persisted.
 */
public class FirebaseJobDispatcher {

    private static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private final Context context;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.context = driver.getContext();
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Starts the job's service and returns 0. */
    public int schedule(Job job) {
        Intent intent = new Intent(context, job.getService());
        intent.setAction(ACTION_EXECUTE);
        context.startService(intent);
        return 0;
    }
}
