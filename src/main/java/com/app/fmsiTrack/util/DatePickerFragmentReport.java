package com.app.fmsiTrack.util;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

public class DatePickerFragmentReport extends DialogFragment {
    public static int datetimeFlag = 0;

    public DatePickerFragmentReport(TextView textView, int mode) {
    }
}
