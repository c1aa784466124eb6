// Stand-in for the Firebase JobDispatcher library (com.firebase:firebase-jobdispatcher),
// written for this app. It holds only what the app calls.
package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * Only carries the Context that FirebaseJobDispatcher uses to start job services.
 */
public class GooglePlayDriver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }
}
