// Stand-in for the Firebase JobDispatcher library (com.firebase:firebase-jobdispatcher),
// written for this app. It holds only what the app calls.
package com.firebase.jobdispatcher;

/**
 * What a JobService is told about the job it runs: nothing in this stand-in.
 */
public interface JobParameters {
}
