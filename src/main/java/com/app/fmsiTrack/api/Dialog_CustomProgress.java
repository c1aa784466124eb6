/*
 * Wraps one blocking progress dialog for a screen. Callers show it before a request and dismiss it
 * when the reply arrives.
 */
package com.app.fmsiTrack.api;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The "please wait" dialog shown while a request runs.
 */
public class Dialog_CustomProgress {
    private Activity activity;
    private ProgressDialog progressDialog;

    public Dialog_CustomProgress(Activity activity) {
        this.activity = activity;
    }

    public void showProgressDialog() {
        // No dialog is made for a finishing screen, so progressDialog can stay null.
        if (activity.isFinishing()) return;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        // The user cannot back out of it; only dismissProgressDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if no dialog was ever shown or the screen is already destroyed.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isDestroyed()) progressDialog.dismiss();
    }
}
