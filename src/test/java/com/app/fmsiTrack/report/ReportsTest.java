/*
 * Exercises the report filter screen against the server's reports: opening it from the home tile,
 * filling each kind of argument widget, counting pages and showing a page's rows, and parsing
 * picked dates and times back to epoch seconds. The helpers act on the screen held in reports. row
 * reaches an argument view inside llArgs, and arg reads the value written into the static
 * ReportArgsAdapter.argumentsBeans list. select, chooseReport and pick change widgets and idle the
 * main looper so listeners have run before the next assertion. The last test builds its own
 * adapter and reads that adapter's values through the same static list.
 */
package com.app.fmsiTrack.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.fmsiTrack.FleetTestBase;
import com.app.fmsiTrack.MainActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.adapter.ReportArgsAdapter;
import com.app.fmsiTrack.model.minhaj.ArgumentsBean;
import com.app.fmsiTrack.model.minhaj.OptionsBean;
import com.app.fmsiTrack.util.DatePickerFragmentReport;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReportsTest extends FleetTestBase {

    /**
     * Set only by openReports; every other helper reads through it, so openReports must run first
     * in each test.
     */
    ActivityReportFilter reports;

    /** Signs in as admin, taps the report tile and waits for the report list; answers the screen. */
    ActivityReportFilter openReports() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("admin", "admin123")).setup().get();
        main.findViewById(R.id.layReport).performClick();
        reports = next(main, ActivityReportFilter.class);
        // The argument rows arrive asynchronously; await polls until the first one is laid into
        // llArgs.
        await(() -> reports.llArgs.getChildCount() > 0);
        return reports;
    }

    View row(int position) {
        return reports.llArgs.getChildAt(position);
    }

    String arg(int position) {
        // Reads the model rather than the widget, so it shows what the adapter's listeners wrote.
        return ReportArgsAdapter.argumentsBeans.get(position).argValue;
    }

    void select(int position, int option) {
        ((Spinner) row(position).findViewById(R.id.spOptions)).setSelection(option);
        // Spinner selection callbacks are posted, so the looper is idled for the listener to store
        // the option's key.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void chooseReport(int position) {
        reports.spReports.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row's picker field, sets the date and/or time in the dialogs shown and confirms them. */
    String pick(int position, int year, int month, int day, int hour, int minute) {
        row(position).findViewById(R.id.tvArgsField).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A date or date-time field shows a DatePickerDialog first; after it is confirmed the
        // latest dialog is fetched again because a TimePickerDialog may follow. A time-only field
        // shows just the time dialog, so the date arguments go unused.
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).updateDate(year, month, day);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        if (dialog instanceof TimePickerDialog) {
            ((TimePickerDialog) dialog).updateTime(hour, minute);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Answers the text the pickers wrote into the field, in its display format.
        return ((TextView) row(position).findViewById(R.id.tvArgsField)).getText().toString();
    }

    static String seconds(int year, int month, int day, int hour, int minute) {
        // Local time to epoch seconds; the month is zero-based, so (2025, 11, 17, 6, 30) is 17
        // December 2025 at 06:30.
        return new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis() / 1000 + "";
    }

    @Test
    public void countsVehiclesOfASiteAndShowsTheTappedPage() {
        openReports();
        // Site option 1, shown below as Riyadh.
        select(0, 1);
        // scrolled to the last argument and back, the site is still shown and sent
        ScrollView args = (ScrollView) reports.llArgs.getParent();
        args.fullScroll(View.FOCUS_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        args.fullScroll(View.FOCUS_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Riyadh", ((Spinner) row(0).findViewById(R.id.spOptions)).getSelectedItem().toString());
        reports.btnCount.performClick();
        // Counting yields two page buttons, the second labelled 2.
        await(() -> reports.rvPages.getChildCount() == 2);
        assertEquals("2", ((TextView) reports.rvPages.getChildAt(1)).getText().toString());

        // Tapping page 2 loads its rows: a header of column names, then one vehicle. That page
        // turns selected with text colour 0xFFFFFFFF, and page 1 is deselected.
        reports.rvPages.getChildAt(1).performClick();
        await(() -> reports.lvRows.getAdapter() != null);
        assertEquals(2, reports.lvRows.getAdapter().getCount());
        assertEquals("plateNo | status | speed", reports.lvRows.getAdapter().getItem(0));
        assertEquals("RUH-2001 | stopped | 0", reports.lvRows.getAdapter().getItem(1));
        assertEquals(0xFFFFFFFF, ((TextView) reports.rvPages.getChildAt(1)).getCurrentTextColor());
        assertTrue(reports.pages.get(1).isSelected && !reports.pages.get(0).isSelected);
    }

    @Test
    public void eachArgumentWidgetWritesItsArgValueAndTheServerAppliesThem() {
        openReports();
        // spinner: the default's key once laid out, then the chosen option's key
        assertEquals("", arg(0));
        // Option 2's key, "2", is stored once the listener runs.
        select(0, 2);
        assertEquals("2", arg(0));
        // number field: digits only, stored as typed
        EditText minSpeed = row(1).findViewById(R.id.etArgsField);
        // The number field takes digits only and stores the text as typed.
        assertEquals(InputType.TYPE_CLASS_NUMBER, minSpeed.getInputType());
        minSpeed.setText("70");
        assertEquals("70", arg(1));
        // Dubai at 70 or more: only 2002
        reports.btnCount.performClick();
        // One page for Dubai at 70 or more.
        await(() -> reports.rvPages.getChildCount() == 1);
        // checkbox: "" until toggled, then "true" / "false"; 2002 has no driver
        CheckBox withDriver = row(2).findViewById(R.id.cbArgs);
        // Checkbox value starts as "" and becomes "true" or "false" only when toggled.
        assertEquals("", arg(2));
        withDriver.setChecked(true);
        assertEquals("true", arg(2));
        reports.btnCount.performClick();
        // Requiring a driver leaves no match, so no page button is shown.
        await(() -> reports.rvPages.getChildCount() == 0);
        withDriver.setChecked(false);
        assertEquals("false", arg(2));

        // another report: arguments reset, a text field and a spinner whose default is selected
        chooseReport(1);
        // Switching reports rebuilds the arguments; waiting for the second argument's default,
        // valid, shows the new rows are bound.
        await(() -> "valid".equals(arg(1)));
        // Page buttons from the previous report are cleared.
        assertEquals(0, reports.rvPages.getChildCount());
        EditText name = row(0).findViewById(R.id.etArgsField);
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType());
        name.setText("Ahmed");
        assertEquals("Ahmed", arg(0));
    }

    @Test
    public void pickedDatesAndTimesAreParsedBackToEpochSeconds() {
        openReports();
        // A date-time field runs both dialogs, sets flag 3 and shows year/month/day with a 12-hour
        // time; its value is the local epoch seconds.
        assertEquals("2025/12/17 06:30 AM", pick(3, 2025, 11, 17, 6, 30));
        assertEquals(3, DatePickerFragmentReport.datetimeFlag);
        assertEquals(seconds(2025, 11, 17, 6, 30), arg(3));

        // A time-only field sets flag 2 and stores the seconds of that time on 1 January 1970,
        // local time.
        assertEquals("02:15 PM", pick(4, 0, 0, 0, 14, 15));
        assertEquals(2, DatePickerFragmentReport.datetimeFlag);
        assertEquals(seconds(1970, 0, 1, 14, 15), arg(4));

        // a date in the user's chosen format
        prefs.save("date_formate", "dd-MM-yyyy");
        // With the saved format dd-MM-yyyy, the second report's date field shows 31-01-2027, sets
        // flag 1 and stores midnight of that day.
        chooseReport(1);
        assertEquals("31-01-2027", pick(2, 2027, 0, 31, 0, 0));
        assertEquals(1, DatePickerFragmentReport.datetimeFlag);
        assertEquals(seconds(2027, 0, 31, 0, 0), arg(2));
    }

    @Test
    public void aRowBoundAgainShowsAndWritesOnlyItsOwnArgument() {
        openReports();
        // Seven beans: two each of the string, boolean and time types, then one with options a and
        // b.
        ArrayList<ArgumentsBean> beans = new ArrayList<>();
        for (String type : new String[]{"string", "string", "boolean", "boolean", "time", "time"})
            beans.add(new ArgumentsBean(type, type, "", new ArrayList<OptionsBean>()));
        ArrayList<OptionsBean> options = new ArrayList<>();
        options.add(new OptionsBean("a", "A"));
        options.add(new OptionsBean("b", "B"));
        beans.add(new ArgumentsBean("choice", "string", "a", options));
        ReportArgsAdapter adapter = new ReportArgsAdapter(reports, beans);

        // Row 0's view is reused for position 1; rebinding empties the field without writing into
        // bean 0, so typing 7 afterwards reaches only bean 1 and the values read 5|7.
        View row = adapter.getView(0, null, reports.llArgs);
        EditText field = row.findViewById(R.id.etArgsField);
        field.setText("5");
        adapter.getView(1, row, reports.llArgs);
        assertEquals("", field.getText().toString());
        field.setText("7");
        assertEquals("5|7", arg(0) + "|" + arg(1));

        row = adapter.getView(2, null, reports.llArgs);
        CheckBox box = row.findViewById(R.id.cbArgs);
        box.setChecked(true);
        // Rebinding the checkbox to position 3 unchecks it while bean 2 stays true; checking it
        // again sets bean 3.
        adapter.getView(3, row, reports.llArgs);
        assertFalse(box.isChecked());
        box.setChecked(true);
        assertEquals("true|true", arg(2) + "|" + arg(3));

        row = adapter.getView(4, null, reports.llArgs);
        TextView time = row.findViewById(R.id.tvArgsField);
        // Flag 2 makes the time field parse its text as a time of day, so 02:15 PM becomes the
        // seconds of 14:15 on 1 January 1970.
        DatePickerFragmentReport.datetimeFlag = 2;
        time.setText("02:15 PM");
        adapter.getView(5, row, reports.llArgs);
        assertEquals("", time.getText().toString());
        time.setText("03:00 PM");
        assertEquals(seconds(1970, 0, 1, 14, 15) + "|" + seconds(1970, 0, 1, 15, 0), arg(4) + "|" + arg(5));
        // Binding back to position 4 restores that bean's text from its stored seconds.
        adapter.getView(4, row, reports.llArgs);
        assertEquals("02:15 PM", time.getText().toString());

        row = adapter.getView(6, null, reports.llArgs);
        // The spinner row is attached to llArgs before its selection is changed.
        reports.llArgs.addView(row);
        ((Spinner) row.findViewById(R.id.spOptions)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Rebinding the same position must keep the chosen b rather than falling back to the
        // default a.
        adapter.getView(6, row, reports.llArgs);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b", arg(6));
    }
}
