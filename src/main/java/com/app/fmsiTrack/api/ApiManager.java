/*
 * Sends one JSON request per instance to a server whose base address comes from shared
 * preferences, and hands a successful response body to an ApiCallBack. The constructor stores the
 * endpoint path, method and body and resolves BASE_URL; loadURL then checks connectivity, shows a
 * progress dialog, adds language and bearer headers, and sends either a POST carrying the JSON
 * body or a plain GET. Failures never reach the callback: the server's message is shown as a toast
 * instead, and a 401 outside login clears the login flag and restarts at the login screen.
 * BASE_URL is static, so every instance reads and overwrites the same value.
 */
package com.app.fmsiTrack.api;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.app.fmsiTrack.ActivityLogin;
import com.app.fmsiTrack.util.CheckInternetConnection;
import com.app.fmsiTrack.util.CustomToast;
import com.app.fmsiTrack.util.LoadData;
import com.app.fmsiTrack.util.SharedPrefsHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {


    public static boolean shouldShowPD = true;

    /**
     * Serialized as the POST body and, for LIST_OPTIONS, read for its "type" field, so it must be
     * non-null whenever getOrPost is "post"; GET requests ignore it.
     */
    private JSONObject jsonParams;

    private Activity activity;
    private ApiCallBack apiCallBack;
    CheckInternetConnection checkInternetConnection;
    CustomToast customToast;
    CustomSnakeBar customSnakeBar;
    Dialog_CustomProgress customProgressDialog;
    Dialog_CircularProgress dialogCircularProgress;
    /**
     * api is appended to BASE_URL and compared to LOGIN and LIST_OPTIONS ignoring case; any
     * getOrPost other than "post" (ignoring case) sends a GET.
     */
    private String api = "", getOrPost = "";
    SharedPrefsHelper sharedPrefsHelper;

    /**
     * The fixed addresses end in "/" and the paths below have no leading slash, so plain
     * concatenation gives a full URL, e.g. BASE_URL_FIXED + LOGIN.
     */
    public static String BASE_URL = "";
    public static final String BASE_URL_FIXED = "https://track.fleet-service.example/";
    public static final String BASE_URL_FIXED_FMSI_KSA = "https://track.fleet-service.example/";
    public static final String BASE_URL_FIXED_FMSI_UAE = "https://uae.fleet-service.example/";
    public static final String BASE_URL_FIXED_FMSI_OMAN = "https://track.fleet-service-om.example/";
    /**
     * Only API_STATUS_SUCCESS is ever passed to fetchDataCallback here; API_STATUS_ERROR appears
     * only in log output.
     */
    public static final String API_STATUS_SUCCESS = "onSuccess";
    public static final String API_STATUS_ERROR = "onFailure";

    /* api names */
    public static final String LOGIN = "api/v1/auth/login";
    public static final String LOGOUT = "api/v1/auth/logout";

    public static final String VEHICLE_LATEST_STATE = "api/v1/vehicle/latest-state";
    public static final String DRIVER_PROFILE = "api/v1/driver/profile";
    public static final String VEHICLE_POSITIONS = "api/v1/vehicle/positions";
    public static final String VEHICLE_EVENTS = "api/v1/vehicle/events";
    public static final String VEHICLE_TRIPS = "api/v1/vehicle/trips";
    public static final String VEHICLE_TRIP_PATH = "api/v1/vehicle/trip/path";
    public static final String WAYBILL_GET = "api/v1/waybill/get";


    public static final String REPORT_LIST = "api/v1/report/list";
    public static final String REPORT_COUNT_RESULT = "api/v1/report/count-result";
    public static final String REPORT_GENERATE = "api/v1/report/generate";

    public static final String VEHICAL_LIST = "api/v1/vehicle/list";
    public static final String VEHICLE_FILTER = "api/v1/vehicle/filter";
    public static final String DRIVER_FILTER = "api/v1/driver/filter";
    public static final String ALARM_FILTER = "api/v1/alarm/filter";

    public static final String CATEGORY_LIST = "api/v1/category/list";
    public static final String GEOFENCE_LIST = "api/v1/geofence/list";
    public static final String SITE_LIST = "api/v1/site/list";
    public static final String DRIVER_LIST = "api/v1/driver/list";
    public static final String DRIVER_EVENTS = "api/v1/driver/events";
    public static final String LANGS = "api/v1/langs";
    /**
     * The one path with extra success handling: the request body must contain a "type" field,
     * which selects LoadData.listOptionsIndex.
     */
    public static final String LIST_OPTIONS = "api/v1/list-options";

    public static final String PN_CREATE = "api/v1/pn/config/create";
    public static final String PN_UPDATE = "api/v1/pn/config/update";
    public static final String PN_LIST = "api/v1/pn/config/list";
    public static final String PN_DELETE = "api/v1/pn/config/delete";
    public static final String WEYBILL_FILTER = "api/v1/waybill/filter";


    /**
     * Builds the helpers for the given activity and resolves BASE_URL, but sends nothing until
     * loadURL is called.
     */
    public ApiManager(String api, String getOrPost, JSONObject jsonObject, ApiCallBack apiCallBack, Activity activity) {
        this.api = api;
        this.getOrPost = getOrPost;
        this.jsonParams = jsonObject;
        this.apiCallBack = apiCallBack;
        this.activity = activity;
        checkInternetConnection = new CheckInternetConnection(activity);
        customToast = new CustomToast(activity);
        customSnakeBar = CustomSnakeBar.getCustomSnakeBarInstance(activity);
        customProgressDialog = new Dialog_CustomProgress(activity);
        dialogCircularProgress = new Dialog_CircularProgress(activity);

        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        // Reread on every construction, so a base URL saved under "base_url" takes effect for the
        // next ApiManager built, and the fixed default is used if none was saved.
        BASE_URL = sharedPrefsHelper.get("base_url", BASE_URL_FIXED);

        System.out.println("-- url in ApiManager constructor: " + BASE_URL);

        // login params carry credentials and are not logged
        if (jsonObject != null && !api.equalsIgnoreCase(LOGIN))
            System.out.println("-- params in : " + api + " : " + jsonObject.toString());
    }

    /**
     * Returns at once; the result arrives later through the handler methods below. With no
     * connection it only shows a snackbar, so the caller gets no callback at all.
     */
    public void loadURL() {


        if (!checkInternetConnection.isConnectedToInternet()) {
            customSnakeBar.showToast("No network found. Please check your internet connection and try again");
            return;
        }

        // Every onSuccess and onFailure handler below dismisses this dialog first, so any request
        // that gets a reply closes it.
        customProgressDialog.showProgressDialog();

        AsyncHttpClient client = new AsyncHttpClient();
        // 1,000,000,000 ms is roughly 11.6 days, so in practice requests do not time out on the
        // client side.
        client.setTimeout(1000000000);
        client.addHeader("Content-Type", "application/json");
        client.addHeader("Accept-Language", sharedPrefsHelper.get("lang_key", "en"));
        // The bearer token is sent only while "isLogin" is true; the 401 handling below sets it
        // false, so later requests go out without it.
        if (sharedPrefsHelper.get("isLogin", false)) {
            client.addHeader("Authorization", "Bearer " + sharedPrefsHelper.getUser().authToken);
        }


        if (getOrPost.equalsIgnoreCase("post")) {
            // The body is encoded as UTF-8, and the content type is passed again to post because
            // the entity carries none of its own.
            StringEntity customParams = new StringEntity(jsonParams.toString(), "UTF-8");
            client.post(activity, BASE_URL + api, null, customParams, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int status, Header[] headers, byte[] bytes) {

                    // Dismissed before any parsing so the dialog closes even if the callback or
                    // JSON handling throws.
                    customProgressDialog.dismissProgressDialog();
                    try {

                        // A null body is only logged; the callback is not invoked, so the caller
                        // gets nothing for that request.
                        if (bytes != null) {
                            String responce = new String(bytes);


                            // the login reply carries the bearer token and is not logged
                            if (!api.equalsIgnoreCase(LOGIN))
                                System.out.println("-- in activity " + apiCallBack.getClass().getName().replace(activity.getPackageName(), "") + ": status: " + API_STATUS_SUCCESS + "\napiName: " + api + "\nresult: " + responce + "\nstatusCode: " + status);

                            // LoadData.listOptionsIndex is set before the callback so the
                            // receiver sees the index for this type. No type maps to 5, and an
                            // unknown type keeps the previous value. A missing "type" throws, the outer catch
                            // swallows it, and the callback is not invoked.
                            if (api.equalsIgnoreCase(LIST_OPTIONS)) {

                                String type = jsonParams.getString("type");

                                if (type.equalsIgnoreCase("load-status"))
                                    LoadData.listOptionsIndex = 0;
                                else if (type.equalsIgnoreCase("vehicle-status"))
                                    LoadData.listOptionsIndex = 1;
                                else if (type.equalsIgnoreCase("residency-status"))
                                    LoadData.listOptionsIndex = 2;
                                else if (type.equalsIgnoreCase("license-status"))
                                    LoadData.listOptionsIndex = 3;
                                else if (type.equalsIgnoreCase("alarm-type"))
                                    LoadData.listOptionsIndex = 4;
                                else if (type.equalsIgnoreCase("waybill-status"))
                                    LoadData.listOptionsIndex = 6;
                            }

                            // The callback runs inside the try, so an exception thrown by the
                            // receiver is caught and printed here rather than propagated.
                            apiCallBack.fetchDataCallback(API_STATUS_SUCCESS, api, responce);
                        } else {
                            System.out.println("-- responce onsuccess: " + api + " :Error status code: " + status + " Byte responce: " + bytes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int status, Header[] headers, byte[] bytes, Throwable e) {
                    customProgressDialog.dismissProgressDialog();
                    try {

                        // When the failure carries no body, this throws, the outer catch prints
                        // it, and no message or redirect happens.
                        String responce = new String(bytes);
                        System.out.println("-- in activity " + apiCallBack.getClass().getName().replace(activity.getPackageName(), "") + ": status: " + API_STATUS_ERROR + "\napiName: " + api + "\nresult: " + responce + "\nstatusCode: " + status);

                        // Login failures skip the 401 redirect so wrong credentials show the
                        // server's message (or the default text) instead of reopening the login
                        // screen. Execution then continues to the generic message toast below.
                        if (api.equalsIgnoreCase(LOGIN)) {

                            try {
                                JSONObject myJSON = new JSONObject(responce);
                                customToast.showToast(myJSON.optString("message", "Invalid username or password. Please try again."), Toast.LENGTH_SHORT, 1);
                            } catch (JSONException exx) {
                                // A non-JSON login reply shows this fixed text; the second parse
                                // below then throws and is swallowed by the outer catch.
                                exx.printStackTrace();
                                customToast.showToast("Internal server error. JSON Exception", Toast.LENGTH_SHORT, 0);
                            }

                        } else if (status == 401) {
                            // Clearing the flag stops the Authorization header on later requests
                            // and makes the app treat the user as logged out.
                            sharedPrefsHelper.save("isLogin", false);

                            Intent intent = new Intent(activity.getApplicationContext(), ActivityLogin.class);
                            // NEW_TASK with CLEAR_TASK removes the existing back stack, so back
                            // cannot return to screens that need a session.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                            // Skips the message toast below, since the user is already being sent
                            // to the login screen.
                            return;
                        }

                        // A body that is not JSON throws here and is only printed; a JSON body
                        // without "message" shows nothing.
                        JSONObject myJSON = new JSONObject(responce);
                        if (myJSON.has("message")) customToast.showToast(myJSON.getString("message"), Toast.LENGTH_SHORT, 0);


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRetry(int retryNo) {

                }
            });
        } else {
            // No parameters are sent with the GET, so any request data must already be part of the
            // api path.
            client.get(BASE_URL + api, null, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int status, Header[] headers, byte[] bytes) {

                    customProgressDialog.dismissProgressDialog();
                    try {

                        if (bytes != null) {
                            String responce = new String(bytes);
                            // Unlike the POST branch, this logs every response including LOGIN,
                            // and it does not update LoadData.listOptionsIndex.
                            System.out.println("-- in activity " + apiCallBack.getClass().getName().replace(activity.getPackageName(), "") + ": status: " + API_STATUS_SUCCESS + "\napiName: " + api + "\nresult: " + responce);


                            apiCallBack.fetchDataCallback(API_STATUS_SUCCESS, api, responce);
                        } else {
                            // As with POST, a null body produces no callback.
                            System.out.println("-- responce onsuccess: " + api + " :Error status code: " + status + " Byte responce: " + bytes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int status, Header[] headers, byte[] bytes, Throwable e) {
                    customProgressDialog.dismissProgressDialog();

                    try {
                        String responce = new String(bytes);
                        System.out.println("-- in activity " + apiCallBack.getClass().getName().replace(activity.getPackageName(), "") + ": status: " + API_STATUS_ERROR + "\napiName: " + api + "\nresult: " + responce);

                        // There is no login exception on this path, so any 401 reply to a GET
                        // clears the login flag and opens the login screen.
                        if (status == 401) {
                            sharedPrefsHelper.save("isLogin", false);

                            Intent intent = new Intent(activity.getApplicationContext(), ActivityLogin.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                            return;
                        }

                        // Same handling as POST: a JSON "message" becomes a toast, and anything
                        // else is printed and dropped.
                        JSONObject myJSON = new JSONObject(responce);
                        if (myJSON.has("message")) customToast.showToast(myJSON.getString("message"), Toast.LENGTH_SHORT, 0);

                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }

                @Override
                public void onRetry(int retryNo) {

                }
            });
        }


    }


}
