/*
 * Builds one input row per report argument and writes each entry back into that argument's
 * argValue string, so the caller can read the filled list afterwards. The constructor clears every
 * argValue. getView then picks a widget from the argument: a spinner when it has options, a
 * checkbox for type boolean, a tappable text view that opens DatePickerFragmentReport for types
 * containing date or time, and an edit text otherwise. Recycled rows are rebound by swapping the
 * listeners and watchers kept in ViewHolder before the current argument's value is shown, so edits
 * land on the argument at the bound position.
 */
package com.app.fmsiTrack.adapter;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.fmsiTrack.R;
import com.app.fmsiTrack.model.minhaj.ArgumentsBean;
import com.app.fmsiTrack.model.minhaj.OptionsBean;
import com.app.fmsiTrack.util.DATA;
import com.app.fmsiTrack.util.DatePickerFragmentReport;
import com.app.fmsiTrack.util.SharedPrefsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReportArgsAdapter extends ArrayAdapter<ArgumentsBean> {
    /**
     * Static, so every instance shares this one list and the newest constructor call replaces it.
     * getCount, getView and all listeners read it, and it is the caller's own list object, so
     * argValue changes are visible to the caller.
     */
    public static ArrayList<ArgumentsBean> argumentsBeans;
    AppCompatActivity activity;
    SharedPrefsHelper sharedPrefsHelper;


    /**
     * No items are handed to the ArrayAdapter super constructor; the row count comes from getCount
     * over argumentsBeans instead. Each argValue is reset to the empty string, which getView
     * treats as nothing entered yet: an unchecked box, a blank field, or the default option.
     */
    public ReportArgsAdapter(AppCompatActivity context, ArrayList<ArgumentsBean> list) {
        super(context, R.layout.lv_report_args_row);
        activity = context;
        argumentsBeans = list;
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        for(int i=0;i<argumentsBeans.size();i++)
            argumentsBeans.get(i).argValue = "";
    }

    @Override
    public int getCount() {
        return argumentsBeans.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // Child views are inflated and cached only for a new row. A recycled view already carries
        // its ViewHolder as the plain tag, which is the only tag read back.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.lv_report_args_row, null);

            holder = new ViewHolder();
            holder.spOptions = (Spinner) view.findViewById(R.id.spOptions);
            holder.cbArgs = (CheckBox) view.findViewById(R.id.cbArgs);
            holder.etArgsField = (EditText) view.findViewById(R.id.etArgsField);
            holder.tvArgsField = (TextView) view.findViewById(R.id.tvArgsField);
            holder.tvSpLabel = (TextView) view.findViewById(R.id.tvSpLabel);

            view.setTag(holder);
            view.setTag(R.id.spOptions, holder.spOptions);
            view.setTag(R.id.cbArgs, holder.cbArgs);
            view.setTag(R.id.etArgsField, holder.etArgsField);
            view.setTag(R.id.tvArgsField, holder.tvArgsField);
            view.setTag(R.id.tvSpLabel, holder.tvSpLabel);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A non-empty options list means a spinner whatever the type. The type is compared with
        // equalsIgnoreCase for boolean, date, time, datetime and string, but the picker branch
        // below uses case-sensitive contains.
        final ArrayList<OptionsBean> optionsBeans = argumentsBeans.get(position).optionsBeans;
        final String argumentType = argumentsBeans.get(position).type;
        // Final copy of the row's text view, so the click listener can hand it to the picker
        // fragment.
        final TextView tvArgsFieldTemp = holder.tvArgsField;

        if (optionsBeans.isEmpty()){   // when no options array exist

            holder.tvSpLabel.setVisibility(View.GONE);
            holder.spOptions.setVisibility(View.GONE);

            if (argumentType.equalsIgnoreCase("boolean")){

                holder.etArgsField.setVisibility(View.GONE);
                holder.tvArgsField.setVisibility(View.GONE);

                holder.cbArgs.setVisibility(View.VISIBLE);
                holder.cbArgs.setText(argumentsBeans.get(position).name);
                // A row bound again shows this argument's state without writing into the last one.
                holder.cbArgs.setOnCheckedChangeListener(null);
                holder.cbArgs.setChecked(argumentsBeans.get(position).argValue.equals("true"));
                holder.cbArgs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Stores "true" or "false", the same strings the rebind above compares
                        // against.
                        argumentsBeans.get(position).argValue = b + "";

                    }
                });
            }
            else{
                holder.cbArgs.setVisibility(View.GONE);

                holder.etArgsField.setHint(argumentsBeans.get(position).name);
                holder.tvArgsField.setHint(argumentsBeans.get(position).name);

                // contains matches date, time and datetime, and also any other type holding those
                // words. Such a type gets the picker row, but a click opens nothing unless the
                // type equals one of the three exactly.
                if (argumentType.contains("date") || argumentType.contains("time")){
                    // set date time picker
                    holder.etArgsField.setVisibility(View.GONE);
                    holder.tvArgsField.setVisibility(View.VISIBLE);

                    holder.tvArgsField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The mode passed to DatePickerFragmentReport is 1 for date, 2 for
                            // time and 3 for datetime, the same numbers the watcher below tests on
                            // DatePickerFragmentReport.datetimeFlag.
                            if (argumentType.equalsIgnoreCase("date")){
                                DialogFragment newFragment = new DatePickerFragmentReport(tvArgsFieldTemp,1);
                                newFragment.show(activity.getSupportFragmentManager(), "datePicker");
                            }
                            else if (argumentType.equalsIgnoreCase("time")){
                                DialogFragment newFragment = new DatePickerFragmentReport(tvArgsFieldTemp,2);
                                newFragment.show(activity.getSupportFragmentManager(), "datePicker");
                            }

                            else if (argumentType.equalsIgnoreCase("datetime")){
                                DialogFragment newFragment = new DatePickerFragmentReport(tvArgsFieldTemp,3);
                                newFragment.show(activity.getSupportFragmentManager(), "datePicker");
                            }
                        }
                    });

                    // A row bound again drops its last argument's watcher and shows this one's value.
                    String argValue = argumentsBeans.get(position).argValue;
                    // The display pattern follows this row's type: hh:mm a for time,
                    // DATA.getDateFmt() for date, and DATA.getDateTimeFmt() for anything else.
                    String shownFormat = argumentType.equalsIgnoreCase("time") ? "hh:mm a" : argumentType.equalsIgnoreCase("date") ? DATA.getDateFmt() : DATA.getDateTimeFmt();
                    // setText fires watchers, so the old one is removed first; otherwise it would
                    // copy this value into the argument it was bound to. The new watcher is added
                    // only after setText, so showing the value does not rewrite argValue.
                    holder.tvArgsField.removeTextChangedListener(holder.tvWatcher);
                    // argValue holds epoch seconds, so it is multiplied by 1000 for Date; for
                    // example "1500000000" becomes 1500000000000 ms. An empty argValue shows
                    // blank.
                    holder.tvArgsField.setText(argValue.isEmpty() ? "" : new SimpleDateFormat(shownFormat).format(new Date(Long.parseLong(argValue) * 1000)));
                    holder.tvArgsField.addTextChangedListener(holder.tvWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            System.out.println("-- after txt changed tv: "+editable.toString());
                            String timestampStr = editable.toString();
                            // Empty text leaves argValue unchanged.
                            if (!timestampStr.isEmpty()){
                                try {
                                    Date date = new Date();
                                    System.out.println("--DatePickerFragmentReport.datetimeFlag: "+DatePickerFragmentReport.datetimeFlag);

                                    // The parse pattern is chosen by the static
                                    // DatePickerFragmentReport.datetimeFlag, not by this row's
                                    // type. Flag 1 uses the date_formate preference (default
                                    // yyyy/MM/dd), 2 uses hh:mm a, and 3 uses
                                    // DATA.getDateTimeFmt(). Any other value keeps date as the
                                    // current time.
                                    if (DatePickerFragmentReport.datetimeFlag == 1){
                                        date = new SimpleDateFormat(sharedPrefsHelper.get("date_formate","yyyy/MM/dd")).parse(timestampStr);
                                    }
                                    else if (DatePickerFragmentReport.datetimeFlag == 2){
                                        // A time-only pattern parses to that clock time on 1
                                        // January 1970 in the default time zone. For example,
                                        // 12:00 AM in UTC gives 0 seconds.
                                        date = new SimpleDateFormat("hh:mm a").parse(timestampStr);
                                    }
                                    else if (DatePickerFragmentReport.datetimeFlag == 3){
                                        date = new SimpleDateFormat(DATA.getDateTimeFmt()).parse(timestampStr);
                                    }
                                    // Milliseconds become whole seconds by integer division; for
                                    // example 1500000000999 ms is stored as "1500000000".
                                    argumentsBeans.get(position).argValue = (date.getTime()/1000)+"";

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                else {

                    holder.etArgsField.setVisibility(View.VISIBLE);
                    holder.tvArgsField.setVisibility(View.GONE);

                    // Only type string gets text input; every other type in this branch gets
                    // numeric-only input.
                    if(argumentType.equalsIgnoreCase("string"))
                        holder.etArgsField.setInputType(InputType.TYPE_CLASS_TEXT);
                    else
                        holder.etArgsField.setInputType(InputType.TYPE_CLASS_NUMBER);

                    // A row bound again drops its last argument's watcher and shows this one's value.
                    holder.etArgsField.removeTextChangedListener(holder.etWatcher);
                    // The old watcher is removed before setText for the same reason as in the
                    // picker branch: otherwise the value shown here would be written into the
                    // argument that watcher was bound to. The new one is attached after setText,
                    // so showing the value does not rewrite argValue.
                    holder.etArgsField.setText(argumentsBeans.get(position).argValue);
                    holder.etArgsField.addTextChangedListener(holder.etWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            System.out.println("-- after txt changed et: "+editable.toString());
                            // Stores the raw text, empty string included, so clearing the field
                            // returns the argument to its unset state.
                            argumentsBeans.get(position).argValue = editable.toString();
                        }
                    });
                }

            }

        }
        else {
            // when options array exist then directly show spinner
            holder.spOptions.setVisibility(View.VISIBLE);
            holder.tvSpLabel.setVisibility(View.VISIBLE);

            holder.cbArgs.setVisibility(View.GONE);
            holder.etArgsField.setVisibility(View.GONE);
            holder.tvArgsField.setVisibility(View.GONE);

            holder.tvSpLabel.setText(argumentsBeans.get(position).name);

            // The listener is set before the adapter and the selection below. Whatever option the
            // spinner then reports as selected, including the one chosen here, has its key written
            // to argValue.
            holder.spOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Stores the option's key, not its displayed text. Index i maps straight into
                    // optionsBeans because the spinner's adapter is built on that same list.
                    argumentsBeans.get(position).argValue = optionsBeans.get(i).key;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            // ArrayAdapter shows each OptionsBean through its toString().
            ArrayAdapter<OptionsBean> adapter = new ArrayAdapter<OptionsBean>(activity, R.layout.my_spinner_item, optionsBeans);
            holder.spOptions.setAdapter(adapter);

            // A row bound again keeps the option chosen before; else the default. Keys are matched
            // case-insensitively. If several keys match, the last one wins; with no match the first
            // option stays selected.
            String chosenKey = argumentsBeans.get(position).argValue.isEmpty() ? argumentsBeans.get(position).defaultValue : argumentsBeans.get(position).argValue;
            for(int i=0;i<optionsBeans.size();i++){
                if(optionsBeans.get(i).key.equalsIgnoreCase(chosenKey))
                    holder.spOptions.setSelection(i);
            }
        }

        return view;
    }

    /**
     * Caches a row's child views plus the last watchers attached to its two text fields, so a
     * rebind can remove exactly those watchers.
     */
    static class ViewHolder {
        Spinner spOptions;
        TextView tvArgsField,tvSpLabel;
        EditText etArgsField;
        CheckBox cbArgs;
        TextWatcher etWatcher, tvWatcher;

    }


}
