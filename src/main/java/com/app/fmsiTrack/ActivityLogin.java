/*
 * Runs the login screen. It pre-fills credentials from the most recently saved login and requires
 * a server to be picked from a dropdown, whose choice sets the stored base_url. It then posts
 * username, password and FCM token to api/v1/auth/login through ApiManager and handles the answer
 * in fetchDataCallback. On success it stores the user, the isLogin flag and the login history,
 * starts initial data loading and opens MainActivity. Servers are kept in SharedPrefsHelper with a
 * placeholder at index 0, and the dropdown position is saved as sp_server_pos, which
 * loadServersToDropdown and showApiEndpointDialog2 both read and write.
 */
package com.app.fmsiTrack;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmsiTrack.adapter.ServerAdapter;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.api.CustomSnakeBar;
import com.app.fmsiTrack.model.LoginBean;
import com.app.fmsiTrack.model.LoginResponse;
import com.app.fmsiTrack.model.ServerBean;
import com.app.fmsiTrack.util.CheckInternetConnection;
import com.app.fmsiTrack.util.CustomToast;
import com.app.fmsiTrack.util.HideShowKeypad;
import com.app.fmsiTrack.util.LoadData;
import com.app.fmsiTrack.util.OpenActivity;
import com.app.fmsiTrack.util.SharedPrefsHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ApiCallBack, so responses to the ApiManager requests started here arrive in
 * fetchDataCallback, which filters them by request path.
 */
public class ActivityLogin extends AppCompatActivity implements ApiCallBack {

    AutoCompleteTextView etEmailLogin;
    EditText etPasswordLogin;
    TextView tvForgotPass;
    CheckBox cbRememberPass;
    Button btnLogin;
    /**
     * Public and static; it is reassigned each time showApiEndpointDialog2 builds a dialog, so it
     * refers to the add button of the most recent dialog.
     */
    public static ImageView ivAdd;

    TextView tvSignup;
    Dialog dialogFP;

    CheckInternetConnection checkInternetConnection;
    CustomToast customToast;
    OpenActivity openActivity;
    HideShowKeypad hideShowKeypad;
    CustomSnakeBar customSnakeBar;
    SharedPrefsHelper sharedPrefsHelper;
    ApiCallBack apiCallBack;
    Activity activity;
    Spinner spServer;
    ArrayList<ServerBean> serverBeans;
    /**
     * Credentials of the latest attempt. dologin sets it just before the request, and
     * fetchDataCallback reads it to update the saved login history; it is null until the first
     * attempt.
     */
    LoginBean loginBean = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        checkInternetConnection = new CheckInternetConnection(activity);
        customToast = new CustomToast(activity);
        openActivity = new OpenActivity(activity);
        hideShowKeypad = new HideShowKeypad(activity);
        customSnakeBar = CustomSnakeBar.getCustomSnakeBarInstance(activity);
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        apiCallBack = this;

        etEmailLogin = (AutoCompleteTextView) findViewById(R.id.etEmailLogin);
        etPasswordLogin = (EditText) findViewById(R.id.etPasswordLogin);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvForgotPass = (TextView) findViewById(R.id.tvForgotPass);
        cbRememberPass = (CheckBox) findViewById(R.id.cbRememberPass);
        spServer = (Spinner) findViewById(R.id.spServer);

        // fetchDataCallback appends the latest login at the end of this list, so the last entry is
        // the most recently used account.
        ArrayList<LoginBean> logins = sharedPrefsHelper.getLogins();
        if (!logins.isEmpty()) {
            etEmailLogin.setText(logins.get(logins.size() - 1).username);
            etPasswordLogin.setText(logins.get(logins.size() - 1).password);

            // fetchDataCallback blanks the password when Remember password is off, so the checkbox
            // is checked only when a password was actually stored.
            if (!logins.get(logins.size() - 1).password.isEmpty()) {
                cbRememberPass.setChecked(true);
            }
        }

        ArrayAdapter<LoginBean> adapter = new ArrayAdapter<LoginBean>(activity, android.R.layout.simple_dropdown_item_1line, logins);
        // Suggestions appear after one typed character; ArrayAdapter shows each LoginBean by its
        // toString text.
        etEmailLogin.setThreshold(1);
        etEmailLogin.setAdapter(adapter);
        etEmailLogin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion only fills the password; the AutoCompleteTextView itself
                // puts the chosen item's text into the email field.
                LoginBean selectedLogin = (LoginBean) parent.getItemAtPosition(position);
                etPasswordLogin.setText(selectedLogin.password);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dologin();
            }
        });

        etPasswordLogin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Done action starts a login; returning false lets the framework still
                // run its default handling for the action.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    dologin();
                }
                return false;
            }
        });

        tvForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showApiEndpointDialog();
            }
        });

        // A stored isLogin flag skips the form and goes straight to MainActivity; otherwise all
        // notifications posted by the app are cancelled.
        if (sharedPrefsHelper.get("isLogin", false)) {
            openActivity.open(MainActivity.class, true);
        } else {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }


        // The FCM token can be null before registration finishes. It is stored only when present
        // and not the literal text null, so dologin uses its none default until a token has been
        // saved.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("FCM_TOKEN", getString(R.string.msg_token_fmt, token));
        try {
            if (token != null && !token.equalsIgnoreCase("null")) {
                sharedPrefsHelper.save("fcm_token", token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This runs after the isLogin check, so the dropdown is filled even while MainActivity is
        // being opened.
        loadServersToDropdown();
    }

    public void dologin() {

        // Position 0 is the placeholder entry of the stored server list, so a real server must be
        // chosen before anything else is checked.
        if(spServer.getSelectedItemPosition()==0){
            customToast.showToast("Please select a server", Toast.LENGTH_SHORT, 0);
            return;
        }

        String email = etEmailLogin.getText().toString();
        String password = etPasswordLogin.getText().toString();

        if (email.isEmpty()) {
            etEmailLogin.setError("Please enter email");
            return;
        }

        // This special email value opens the server list editor instead of logging in; it is
        // checked before the password, so no password is needed for it.
        if (email.equalsIgnoreCase("ChangeEndPointValue")) {
            showApiEndpointDialog2();
            return;
        }

        if (password.isEmpty()) {
            etPasswordLogin.setError("Please enter password");
            return;
        }

        // Kept before the request so fetchDataCallback can save these credentials once the server
        // accepts them.
        loginBean = new LoginBean(email, password);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", email);
            jsonObject.put("password", password);
            // fcmToken falls back to none when onCreate never saved a token.
            jsonObject.put("fcmToken", sharedPrefsHelper.get("fcm_token", "none"));
            // The path given here must match the one tested in fetchDataCallback, or the response
            // is not handled.
            new ApiManager("api/v1/auth/login", "post", jsonObject, apiCallBack, activity).loadURL();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializing the Forgot password dialog
     */
    public void initForgotPassDialog() {
        // Each call builds a new dialog and replaces the one held in dialogFP.
        dialogFP = new Dialog(activity);
        dialogFP.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFP.setContentView(R.layout.dialog_forgot_password);

        final EditText etEmailForgotPassword = (EditText) dialogFP.findViewById(R.id.etEmailForgotPassword);
        Button btnSubmitFP = (Button) dialogFP.findViewById(R.id.btnSubmitFP);

        btnSubmitFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String email = etEmailForgotPassword.getText().toString();
                if (email.isEmpty()) {
                    // A blank email is rejected with a toast and the dialog stays open.
                    customToast.showToast("Please enter your email address to reset your password.", Toast.LENGTH_SHORT, 0);

                } else {
                    RequestParams params = new RequestParams();
                    params.put("email", email);
                }
            }
        });
        // A transparent window background leaves only the layout's own background visible.
        dialogFP.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFP.show();
    }

    /**
     * init dialog for API Endpoint
     */
    public void showApiEndpointDialog() {
        // Edits the single base_url preference directly. onItemSelected in loadServersToDropdown
        // also overwrites base_url, so the value entered here lasts until the next dropdown
        // selection.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_api_endpoint);
        dialog.setCanceledOnTouchOutside(false);

        final TextView tvDialogTittle = (TextView) dialog.findViewById(R.id.tvDialogTittle);
        final TextView tvAPIEndpoit = (TextView) dialog.findViewById(R.id.tvAPIEndpoit);
        final EditText etAPIEndpoit = (EditText) dialog.findViewById(R.id.etAPIEndpoit);
        final Button btnSaveAPIEndpoit = (Button) dialog.findViewById(R.id.btnSaveAPIEndpoit);


        // Appends the stored value, or the built-in default address when none is stored, to the
        // label text that comes from the layout.
        tvAPIEndpoit.setText(tvAPIEndpoit.getText() + "\nCurrent Endpoint:\n" + sharedPrefsHelper.get("base_url", "https://fleet.example/"));

        etAPIEndpoit.setText(sharedPrefsHelper.get("base_url", "https://fleet.example/"));


        btnSaveAPIEndpoit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String apiEndpoint = etAPIEndpoit.getText().toString();
                if (apiEndpoint.isEmpty()) {
                    etAPIEndpoit.setError("Pleasr enter api URL");
                    return;
                }

                // Saved exactly as entered, with no check beyond non-empty.
                sharedPrefsHelper.save("base_url", apiEndpoint);

                customToast.showToast("API endpoit has been saved", Toast.LENGTH_SHORT, 1);

                dialog.dismiss();
            }
        });

        // Attributes are copied from the dialog window and applied after show, so the dialog spans
        // the full screen width and its height fits its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * init dialog for managing the list of server endpoints
     */
    public void showApiEndpointDialog2() {
        final Dialog dialog = new Dialog(activity, R.style.TransparentThemeWhite);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_api_endpoint2);
        dialog.setCanceledOnTouchOutside(false);

        ivAdd = (ImageView) dialog.findViewById(R.id.ivAdd);


        TextView tvDialogTittle = (TextView) dialog.findViewById(R.id.tvDialogTittle);
        TextView tvAPIEndpoit = (TextView) dialog.findViewById(R.id.tvAPIEndpoit);
        final ListView lvServers = (ListView) dialog.findViewById(R.id.lvServers);
        final Button btnSaveAPIEndpoit = (Button) dialog.findViewById(R.id.btnSaveAPIEndpoit);

        // the first entry is the placeholder item of the server dropdown
        final ArrayList<ServerBean> serverBeansP = sharedPrefsHelper.getAllServers();
        // Removing index 0 drops the placeholder, so the editor lists only real servers; list
        // index p here matches dropdown position p + 1.
        serverBeansP.remove(0);
        // the server chosen in the dropdown, followed through edits and deletions until the list is saved
        final ServerBean chosenServer = spServer.getSelectedItemPosition() > 0 ? serverBeansP.get(spServer.getSelectedItemPosition() - 1) : null;

        // The adapter gets serverBeansP itself, the same list that the Save button writes back.
        ServerAdapter serverAdapter = new ServerAdapter(activity, serverBeansP);
        lvServers.setAdapter(serverAdapter);

        btnSaveAPIEndpoit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving an empty list is refused, so a save from here never leaves the dropdown
                // with only its placeholder.
                if (serverBeansP.isEmpty()) {
                    customToast.showToast("Please add at least 1 server endpoint", Toast.LENGTH_SHORT, 0);
                } else {
                    sharedPrefsHelper.saveAllServers(serverBeansP);
                    // its new position, or the placeholder when it was deleted
                    sharedPrefsHelper.save("sp_server_pos", serverBeansP.indexOf(chosenServer) + 1);
                    customToast.showToast("Server has been added successfully", Toast.LENGTH_SHORT, 0);
                    dialog.dismiss();
                    // Rebuilds the dropdown from the list just saved and selects the sp_server_pos
                    // just written.
                    loadServersToDropdown();
                }
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    public void loadServersToDropdown() {
        // Spinner adapter
        serverBeans = sharedPrefsHelper.getAllServers();
        ArrayAdapter<ServerBean> serverBeanArrayAdapter = new ArrayAdapter<ServerBean>(activity, android.R.layout.simple_dropdown_item_1line, serverBeans);
        spServer.setAdapter(serverBeanArrayAdapter);

        spServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every selection, including the placeholder at 0, saves both the position and
                // that entry's serverURL as base_url.
                sharedPrefsHelper.save("sp_server_pos", i);
                sharedPrefsHelper.save("base_url", serverBeans.get(i).serverURL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Restores the last saved position; 0, the placeholder, is selected when none was saved.
        spServer.setSelection(sharedPrefsHelper.get("sp_server_pos", 0));
    }

    @Override
    public void fetchDataCallback(String responseFor, String request, String response) {
        // Only the login path is handled here; responses to other requests are ignored.
        if (request.equalsIgnoreCase("api/v1/auth/login")) {
            try {
                JSONObject jsob = new JSONObject(response);
                String status = jsob.getString("status");
                // An error status shows the server's message and leaves the user on the form;
                // nothing is saved.
                if (status.equalsIgnoreCase("error")) {
                    customSnakeBar.showToast(jsob.getString("message"));
                    return;
                }

                JSONObject result = jsob.getJSONObject("result");
                String id = result.getString("id");
                String name = result.getString("name");
                String username = result.getString("username");
                String nickname = result.getString("nickname");
                String authToken = result.getString("authToken");
                long lastLogin = result.getLong("lastLogin");

                String companyName = "";
                String companyId = "";
                String companyImageUrl = "";

                // company may be missing or JSON null; in both cases the three company fields stay
                // empty strings.
                if (result.has("company")) {
                    if (!result.get("company").equals(null)) {
                        JSONObject companyObj = result.getJSONObject("company");
                        companyId = companyObj.getString("id");
                        companyName = companyObj.getString("name");
                        companyImageUrl = companyObj.getString("imageUrl");
                    }
                }

                // If the server leaves these flags out, reports and waybills default to on and
                // minimizeApp to off.
                boolean enableReport = true;
                boolean enableWaybill = true;
                boolean minimizeApp = false;

                if (result.has("enableReport")) {
                    enableReport = result.getBoolean("enableReport");
                }

                if (result.has("enableWaybill")) {
                    enableWaybill = result.getBoolean("enableWaybill");
                }

                if (result.has("minimizeApp")) {
                    minimizeApp = result.getBoolean("minimizeApp");
                }

                LoginResponse loginResponse = new LoginResponse(
                        id, name, username, nickname
                        , "", authToken, lastLogin, companyId, companyName, companyImageUrl,
                        enableReport, enableWaybill, minimizeApp);

                // isLogin makes onCreate skip the form on the next launch.
                sharedPrefsHelper.save("isLogin", true);
                sharedPrefsHelper.saveUser(loginResponse);

                // Saved entries with the same username, ignoring case, are removed and the new one
                // is appended last, which is the entry onCreate pre-fills next time; without
                // Remember password only the username is kept.
                if (loginBean != null) {
                    ArrayList<LoginBean> logins = sharedPrefsHelper.getLogins();
                    for (int i = 0; i < logins.size(); i++) {
                        if (logins.get(i).username.equalsIgnoreCase(loginBean.username)) {
                            logins.remove(i);
                        }
                    }

                    if (!cbRememberPass.isChecked()) {
                        loginBean.password = "";
                    }

                    logins.add(loginBean);

                    sharedPrefsHelper.saveLogin(logins);
                }

                // Initial data loading starts before MainActivity is opened.
                LoadData loadData = new LoadData(activity);
                loadData.loadInitialData();

                openActivity.open(MainActivity.class, true);

            } catch (JSONException e) {
                e.printStackTrace();
                customSnakeBar.showToast("Internal server error. JSON Exception");
            }
        }
    }

}
