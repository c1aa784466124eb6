// Stand-in for the Firebase Cloud Messaging library (com.google.firebase:firebase-messaging),
// written for this app. It holds only what the app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A plain service: every start intent is passed to handleIntent, which turns the intent's extras
 * into a RemoteMessage and hands it to onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        return START_NOT_STICKY;
    }

    /**
     * Builds a RemoteMessage from the intent's extras (an empty Bundle when there are none) and
     * calls onMessageReceived with it.
     */
    public void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        onMessageReceived(new RemoteMessage(extras));
    }

    /** Does nothing here; subclasses override it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
