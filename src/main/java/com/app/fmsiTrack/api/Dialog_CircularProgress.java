/*
 * Shows a title-less dialog on a transparent background holding a donut progress ring that callers
 * can advance. The layout is inflated in onCreate, which runs on the first show, so the ring
 * exists only after that.
 */
package com.app.fmsiTrack.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.app.fmsiTrack.R;
import com.github.lzyzsd.circleprogress.DonutProgress;

public class Dialog_CircularProgress extends Dialog {
    private Activity activity;
    private LinearLayout ll_progress_dialog;
    public DonutProgress donut_progress;

    public Dialog_CircularProgress(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Touches outside do not close it, though the back key still can.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_circular_progress);
        initUI();
    }

    private void initUI() {
        ll_progress_dialog = (LinearLayout) findViewById(R.id.ll_progress_dialog);
        donut_progress = (DonutProgress) findViewById(R.id.donut_progress);
        donut_progress.setProgress(0);
    }


    /**
     * The isShowing check keeps repeated calls from calling show again on an already visible
     * dialog.
     */
    public void showProgressDialog() {
        if (!isShowing()) {
            show();
        }
    }
    public void dismissProgressDialog() {
        dismiss();
    }
    /**
     * donut_progress is assigned only in onCreate, so calling this before the first show fails.
     */
    public void setProgress(int progress){
        donut_progress.setProgress(progress);
    }
}
