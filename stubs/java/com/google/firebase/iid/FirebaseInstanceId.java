// Stand-in for the Firebase Instance ID library (com.google.firebase:firebase-iid),
// written for this app. It holds only what the app calls.
package com.google.firebase.iid;

/**
 * There is no push registration in this build, so no token is ever available.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Always null: there is no registration token. */
    public String getToken() {
        return null;
    }
}
