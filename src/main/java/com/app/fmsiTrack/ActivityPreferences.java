/*
 * Builds the settings screen and saves each choice the moment a spinner changes; there is no
 * separate save step. onCreate fills the date spinner from a fixed array and asks the server for
 * the language list. Both that request and the logout request reply into the same
 * fetchDataCallback, which tells them apart by the api name. The language spinner only gets its
 * adapter and listener once the language reply is parsed.
 */
package com.app.fmsiTrack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.KeyValue;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the language (lang_key, sent as Accept-Language) and the date format (date_formate), opens
 * About, and logs out.
 */
public class ActivityPreferences extends BaseActivity implements ApiCallBack {

    /**
     * The array index is the spinner position. A stored format is preselected only if it equals
     * one of these strings exactly.
     */
    static final String[] DATE_FORMATS = {"yyyy/MM/dd", "dd/MM/yyyy", "MM-dd-yyyy"};

    Spinner spLanguage, spDateFormat;
    TextView tvAbout;
    Button btnLogout;
    /**
     * Filled in fetchDataCallback in reply order. The language listener reads it by spinner
     * position, so it must stay in step with the adapter.
     */
    ArrayList<KeyValue> langs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        spLanguage = (Spinner) findViewById(R.id.spLanguage);
        spDateFormat = (Spinner) findViewById(R.id.spDateFormat);
        tvAbout = (TextView) findViewById(R.id.tvAbout);
        btnLogout = (Button) findViewById(R.id.btnLogout);

        spDateFormat.setAdapter(new ArrayAdapter<String>(activity, R.layout.my_spinner_item, DATE_FORMATS));
        // With nothing stored, the default "yyyy/MM/dd" gives index 0.
        spDateFormat.setSelection(Arrays.asList(DATE_FORMATS).indexOf(sharedPrefsHelper.get("date_formate", "yyyy/MM/dd")));
        spDateFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sharedPrefsHelper.save("date_formate", DATE_FORMATS[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity.open(ActivityAbout.class, false);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityPreferences.this is needed because a bare this here would be the click
                // listener, not the callback. The body is an empty JSON object.
                new ApiManager(ApiManager.LOGOUT, "post", new JSONObject(), ActivityPreferences.this, activity).loadURL();
            }
        });

        // The reply arrives in fetchDataCallback.
        new ApiManager(ApiManager.LANGS, "get", null, this, activity).loadURL();
    }

    @Override
    public void fetchDataCallback(String status, String api, String response) {
        // Any reply that is not LOGOUT is parsed as the language list.
        if (api.equalsIgnoreCase(ApiManager.LOGOUT)) {
            // The token has ended on the server; the login screen starts a new task without the
            // signed-in screens behind it.
            sharedPrefsHelper.save("isLogin", false);
            Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }
        try {
            // Expects {"result":[{"key":..,"value":..},...]}.
            JSONArray resultArray = new JSONObject(response).getJSONArray("result");
            langs = new ArrayList<>();
            int selected = 0;
            for (int i = 0; i < resultArray.length(); i++) {
                langs.add(new KeyValue(resultArray.getJSONObject(i).getString("key"), resultArray.getJSONObject(i).getString("value")));
                // If the stored key (default "en") is not in the list, selected stays 0 and the
                // first language shows. For example, with keys en, ar and a stored "ar", selected
                // becomes 1.
                if (langs.get(i).key.equals(sharedPrefsHelper.get("lang_key", "en"))) selected = i;
            }
            // KeyValue.toString returns value, so the spinner shows value while key is what gets
            // saved.
            spLanguage.setAdapter(new ArrayAdapter<KeyValue>(activity, R.layout.my_spinner_item, langs));
            spLanguage.setSelection(selected);
            spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    sharedPrefsHelper.save("lang_key", langs.get(i).key);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (JSONException e) {
            // A parse failure stops before setAdapter, so the language spinner stays empty.
            e.printStackTrace();
        }
    }
}
