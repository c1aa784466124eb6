package com.app.fmsiTrack.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Picks a date (mode 1), a time (mode 2) or a date then a time (mode 3) and writes it into the
 * TextView in the format that ReportArgsAdapter parses back for that mode.
 */
public class DatePickerFragmentReport extends DialogFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * The mode of the picker opened last; ReportArgsAdapter reads it to choose the format.
     */
    public static int datetimeFlag = 0;
    TextView textView;
    int mode;
    Calendar calendar = Calendar.getInstance();

    public DatePickerFragmentReport(TextView textView, int mode) {
        this.textView = textView;
        this.mode = mode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        datetimeFlag = mode;
        if (mode == 2)
            return new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        calendar.set(year, month, day);
        // mode 3 asks for the time next and writes both once it is set
        if (mode == 3)
            new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
        else
            textView.setText(new SimpleDateFormat(DATA.getDateFmt()).format(calendar.getTime()));
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        textView.setText(new SimpleDateFormat(mode == 2 ? "hh:mm a" : DATA.getDateTimeFmt()).format(calendar.getTime()));
    }
}
