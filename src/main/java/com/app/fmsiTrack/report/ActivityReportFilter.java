/*
 * Drives the report screen through three server calls whose replies all come back to
 * fetchDataCallback, which tells them apart by apiName. onCreate asks for the report list, and the
 * reply fills the spinner; its selection calls showArguments, which builds the argument rows and
 * resets pages and rows. The count button posts the arguments to get a page count, which becomes
 * numbered page buttons. Tapping a page posts the same arguments with that page number and shows
 * the returned table as text lines. reportId and argumentsBeans are shared state: showArguments
 * sets them and every later post reads them.
 */
package com.app.fmsiTrack.report;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.adapter.ReportArgsAdapter;
import com.app.fmsiTrack.adapter.RvPagesAdapter;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.ReportPageBean;
import com.app.fmsiTrack.model.minhaj.ArgumentsBean;
import com.app.fmsiTrack.model.minhaj.OptionsBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the reports, shows the chosen one's arguments, counts its result into numbered pages and
 * shows the rows of the page tapped.
 */
public class ActivityReportFilter extends BaseActivity implements ApiCallBack {

    Spinner spReports;
    LinearLayout llArgs;
    ListView lvRows;
    Button btnCount;
    RecyclerView rvPages;
    JSONArray reports;
    String reportId;
    ArrayList<ArgumentsBean> argumentsBeans;
    ArrayList<ReportPageBean> pages = new ArrayList<>();
    RvPagesAdapter rvPagesAdapter;
    ApiCallBack apiCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_filter);
        // The activity itself receives every ApiManager reply; this field only holds it for use
        // inside the listeners.
        apiCallBack = this;
        spReports = (Spinner) findViewById(R.id.spReports);
        llArgs = (LinearLayout) findViewById(R.id.llArgs);
        lvRows = (ListView) findViewById(R.id.lvRows);
        btnCount = (Button) findViewById(R.id.btnCount);
        rvPages = (RecyclerView) findViewById(R.id.rvPages);

        rvPages.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvPagesAdapter = new RvPagesAdapter(activity, pages);
        rvPagesAdapter.setOnItemClickListener(new RvPagesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Exactly one page ends up selected: the tapped position gets true and every other
                // gets false, so the adapter can highlight it.
                for (int i = 0; i < pages.size(); i++)
                    pages.get(i).isSelected = i == position;
                rvPagesAdapter.notifyDataSetChanged();
                // This sends the stored page number, not the position; pages are numbered from 1,
                // so position 0 asks for page 1.
                loadReport(ApiManager.REPORT_GENERATE, pages.get(position).pageNo);
            }
        });
        rvPages.setAdapter(rvPagesAdapter);

        spReports.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes the reports array directly, because the spinner's names were added in
                // the array's order.
                showArguments(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count request carries pageNo 0, and its reply replaces all page buttons.
                loadReport(ApiManager.REPORT_COUNT_RESULT, 0);
            }
        });

        new ApiManager(ApiManager.REPORT_LIST, "get", null, apiCallBack, activity).loadURL();
    }

    /**
     * Lists the report's arguments and drops the pages and rows of the report shown before.
     */
    void showArguments(int position) {
        try {
            JSONObject report = reports.getJSONObject(position);
            // This is replaced before the arguments are read, so any later count or generate posts
            // this report's id.
            reportId = report.getString("id");
            argumentsBeans = new ArrayList<>();
            JSONArray arguments = report.getJSONArray("arguments");
            for (int i = 0; i < arguments.length(); i++) {
                JSONObject argument = arguments.getJSONObject(i);
                ArrayList<OptionsBean> optionsBeans = new ArrayList<>();
                // Each argument must carry an options array, even an empty one; without it
                // getJSONArray throws, and the catch below leaves the old argument rows on screen.
                JSONArray options = argument.getJSONArray("options");
                for (int j = 0; j < options.length(); j++)
                    optionsBeans.add(new OptionsBean(options.getJSONObject(j).getString("key"), options.getJSONObject(j).getString("value")));
                argumentsBeans.add(new ArgumentsBean(argument.getString("name"), argument.getString("type"), argument.getString("defaultValue"), optionsBeans));
            }
            // every row at once in a scroll view: a row that an adapter view rebinds shows and sends
            // its argument's default again
            ReportArgsAdapter argsAdapter = new ReportArgsAdapter(this, argumentsBeans);
            llArgs.removeAllViews();
            for (int i = 0; i < argsAdapter.getCount(); i++)
                llArgs.addView(argsAdapter.getView(i, null, llArgs));
            // The previous report's pages and rows no longer match these arguments, so both are
            // cleared until a new count is made.
            pages.clear();
            rvPagesAdapter.notifyDataSetChanged();
            lvRows.setAdapter(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the report with each argument's argValue under its name; pageNo is used by generate.
     */
    void loadReport(String api, int pageNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reportId", reportId);
            jsonObject.put("pageNo", pageNo);
            JSONObject jsonObjectArgs = new JSONObject();
            for (int i = 0; i < argumentsBeans.size(); i++)
                jsonObjectArgs.put(argumentsBeans.get(i).name, argumentsBeans.get(i).argValue);
            jsonObject.put("arguments", jsonObjectArgs);
            new ApiManager(api, "post", jsonObject, apiCallBack, activity).loadURL();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchDataCallback(String status, String apiName, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (apiName.equals(ApiManager.REPORT_LIST)) {
                // The whole array is kept so showArguments can later read the chosen report's id
                // and arguments by spinner position.
                reports = jsonObject.getJSONArray("result");
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < reports.length(); i++)
                    names.add(reports.getJSONObject(i).getString("name"));
                // selecting the first report, which setAdapter does, lists its arguments
                spReports.setAdapter(new ArrayAdapter<String>(activity, R.layout.my_spinner_item, names));
            } else if (apiName.equals(ApiManager.REPORT_COUNT_RESULT)) {
                // A pageCount of 3 gives page buttons 1, 2 and 3; a pageCount of 0 or less gives
                // none.
                int pageCount = jsonObject.getJSONObject("result").getInt("pageCount");
                pages.clear();
                for (int i = 1; i <= pageCount; i++)
                    pages.add(new ReportPageBean(i));
                rvPagesAdapter.notifyDataSetChanged();
                // Rows from an earlier generate are dropped, since the new count may come from
                // different arguments.
                lvRows.setAdapter(null);
            } else if (apiName.equals(ApiManager.REPORT_GENERATE)) {
                JSONObject result = jsonObject.getJSONObject("result");
                // the column names first, then one line per row
                ArrayList<String> lines = new ArrayList<>();
                // The header goes in first, so list item 0 holds the column names and result row i
                // sits at item i + 1.
                lines.add(join(result.getJSONArray("columns")));
                JSONArray rows = result.getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++)
                    lines.add(join(rows.getJSONArray(i)));
                // The spinner item layout is reused to show each line of the table.
                lvRows.setAdapter(new ArrayAdapter<String>(activity, R.layout.my_spinner_item, lines));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    String join(JSONArray cells) throws JSONException {
        // Starting from the first cell puts separators only between cells, so ["a","b","c"] joins
        // to "a | b | c". An empty array throws from getString(0); the caller's catch handles it
        // and the list stays as it was.
        String line = cells.getString(0);
        for (int i = 1; i < cells.length(); i++)
            line += " | " + cells.getString(i);
        return line;
    }
}
