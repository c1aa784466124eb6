/*
 * Wraps one private preferences file named "fmsiTrack" behind a static instance, which init must
 * create before getInstance returns anything but null. get and save choose the typed getter or
 * putter from the Java type of the default or value, and keep anything else as text; the user,
 * logins, servers and LoadData's lists are all stored that way as JSON strings. The list getters
 * rebuild fresh objects from that text on each call through getArray, which turns a missing or
 * unreadable entry into an empty array. So before LoadData's replies arrive, the site, category,
 * vehicle, geofence, driver and option lists hold only their placeholder, if they have one.
 */
package com.app.fmsiTrack.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.AlarmType;
import com.app.fmsiTrack.model.Category;
import com.app.fmsiTrack.model.Driver;
import com.app.fmsiTrack.model.Geofence;
import com.app.fmsiTrack.model.KeyValue;
import com.app.fmsiTrack.model.LoginBean;
import com.app.fmsiTrack.model.LoginResponse;
import com.app.fmsiTrack.model.ServerBean;
import com.app.fmsiTrack.model.Site;
import com.app.fmsiTrack.model.VehicalBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings, the signed-in user, saved logins and servers, and the lists that LoadData
 * stores (each reply's "result" array as text). A spinner list starts with its "none" entry.
 */
public class SharedPrefsHelper {
    private static SharedPrefsHelper instance;
    private SharedPreferences prefs;

    public static void init(Context context) {
        instance = new SharedPrefsHelper();
        instance.prefs = context.getSharedPreferences("fmsiTrack", Context.MODE_PRIVATE);
    }

    public static SharedPrefsHelper getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object value;
        // The default's class picks the getter: get("date_formate", "yyyy/MM/dd") reads a string,
        // while get(key, 0) reads an int. A key stored with another type makes SharedPreferences
        // throw ClassCastException, and a null default falls through to getString.
        if (defValue instanceof Boolean) value = prefs.getBoolean(key, (Boolean) defValue);
        else if (defValue instanceof Integer) value = prefs.getInt(key, (Integer) defValue);
        else if (defValue instanceof Long) value = prefs.getLong(key, (Long) defValue);
        else value = prefs.getString(key, (String) defValue);
        // This cast is unchecked: T is inferred from defValue, so the result type matches the
        // getter chosen above.
        return (T) value;
    }

    public void save(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply writes in the background but updates the in-memory values at once, so a get right
        // after save already sees the new value.
        editor.apply();
    }

    public void saveUser(LoginResponse user) {
        try {
            JSONObject json = new JSONObject();
            // org.json's put drops a key whose value is null, so a null field reads back in
            // getUser as an empty string.
            json.put("id", user.id);
            json.put("name", user.name);
            json.put("username", user.username);
            json.put("nickname", user.nickname);
            json.put("email", user.email);
            json.put("authToken", user.authToken);
            json.put("lastLogin", user.lastLogin);
            json.put("companyId", user.companyId);
            json.put("companyName", user.companyName);
            json.put("companyImageUrl", user.companyImageUrl);
            json.put("enableReport", user.enableReport);
            json.put("enableWaybill", user.enableWaybill);
            json.put("minimizeApp", user.minimizeApp);
            save("user", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LoginResponse getUser() {
        try {
            // With no saved user, the text "{}" parses to an empty object, giving a LoginResponse
            // of empty strings, lastLogin 0, reports and waybills enabled and minimizeApp off.
            // Stored text that fails to parse gives null instead.
            JSONObject json = new JSONObject(get("user", "{}"));
            return new LoginResponse(json.optString("id"), json.optString("name"), json.optString("username"),
                    json.optString("nickname"), json.optString("email"), json.optString("authToken"),
                    json.optLong("lastLogin"), json.optString("companyId"), json.optString("companyName"),
                    json.optString("companyImageUrl"), json.optBoolean("enableReport", true),
                    json.optBoolean("enableWaybill", true), json.optBoolean("minimizeApp", false));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<LoginBean> getLogins() {
        ArrayList<LoginBean> logins = new ArrayList<>();
        // Logins are kept as an array of username and password objects, in the order of the list
        // last passed to saveLogin.
        JSONArray array = getArray("logins");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            logins.add(new LoginBean(o.optString("username"), o.optString("password")));
        }
        return logins;
    }

    public void saveLogin(ArrayList<LoginBean> logins) {
        JSONArray array = new JSONArray();
        try {
            for (LoginBean login : logins)
                array.put(new JSONObject().put("username", login.username).put("password", login.password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole list is rewritten each time, so calling saveLogin with an empty list clears
        // every stored login.
        save("logins", array.toString());
    }

    /**
     * The server dropdown: its placeholder first, then the saved servers, or the fixed ones when
     * none is saved.
     */
    public ArrayList<ServerBean> getAllServers() {
        ArrayList<ServerBean> servers = new ArrayList<>();
        // Position 0 is the placeholder, so saved or fixed servers start at position 1.
        servers.add(new ServerBean("Select server", ApiManager.BASE_URL_FIXED));
        JSONArray array = getArray("servers");
        // The three fixed servers are offered only when the stored server array is missing or
        // empty. Once saveAllServers stores at least one server, only the stored ones follow the
        // placeholder.
        if (array.length() == 0) {
            servers.add(new ServerBean("KSA", ApiManager.BASE_URL_FIXED_FMSI_KSA));
            servers.add(new ServerBean("UAE", ApiManager.BASE_URL_FIXED_FMSI_UAE));
            servers.add(new ServerBean("Oman", ApiManager.BASE_URL_FIXED_FMSI_OMAN));
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            servers.add(new ServerBean(o.optString("serverName"), o.optString("serverURL")));
        }
        return servers;
    }

    public void saveAllServers(ArrayList<ServerBean> servers) {
        JSONArray array = new JSONArray();
        try {
            for (ServerBean server : servers)
                array.put(new JSONObject().put("serverName", server.serverName).put("serverURL", server.serverURL));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save("servers", array.toString());
    }

    public ArrayList<Site> getAllSites() {
        ArrayList<Site> sites = new ArrayList<>();
        // The placeholder has id 0, so spinner position i above 0 maps to stored array index i -
        // 1; for [{"id":5,"name":"North"}], position 1 gives site 5.
        sites.add(new Site(0, "Select site"));
        JSONArray array = getArray("sites");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            sites.add(new Site(o.optLong("id"), o.optString("name")));
        }
        return sites;
    }

    public ArrayList<Category> getAllCategory() {
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(new Category(0, "Select category", 0));
        JSONArray array = getArray("categories");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // siteId is kept with each category; a missing id or siteId reads as 0 through
            // optLong.
            categories.add(new Category(o.optLong("id"), o.optString("name"), o.optLong("siteId")));
        }
        return categories;
    }

    public ArrayList<VehicalBean> getAllVehical() {
        ArrayList<VehicalBean> vehicals = new ArrayList<>();
        // The placeholder vehicle has an empty id and site and category 0, and its plate text is
        // what toString shows.
        vehicals.add(new VehicalBean("", "Select vehicle", 0, 0));
        JSONArray array = getArray("vehicles");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            vehicals.add(new VehicalBean(o.optString("id"), o.optString("plateNo"), o.optLong("siteId"), o.optLong("categoryId")));
        }
        return vehicals;
    }

    public ArrayList<Geofence> getAllGeofence() {
        ArrayList<Geofence> geofences = new ArrayList<>();
        geofences.add(new Geofence(0, "Select geofence"));
        JSONArray array = getArray("geofences");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            geofences.add(new Geofence(o.optLong("id"), o.optString("name")));
        }
        return geofences;
    }

    public ArrayList<Driver> getAllDriver() {
        ArrayList<Driver> drivers = new ArrayList<>();
        // Unlike the other spinner lists, this one has no placeholder, so position i is stored
        // driver i.
        JSONArray array = getArray("drivers");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            drivers.add(new Driver(o.optString("id"), o.optString("name")));
        }
        return drivers;
    }

    public ArrayList<KeyValue> getLoadStatus() {
        // The index selects the key "list_options_" + index, which is the key LoadData writes when
        // listOptionsIndex holds that number.
        return getListOptions(0, "Select load status");
    }

    public ArrayList<KeyValue> getVehicleStatus() {
        return getListOptions(1, "Select status");
    }

    public ArrayList<KeyValue> getResidenyStatus() {
        return getListOptions(2, "Select residency status");
    }

    public ArrayList<KeyValue> getLicenseStatus() {
        return getListOptions(3, "Select license status");
    }

    public ArrayList<KeyValue> getWaybillStatus() {
        return getListOptions(6, "All statuses");
    }

    public ArrayList<AlarmType> getAlarmTypes() {
        ArrayList<AlarmType> alarmTypes = new ArrayList<>();
        // Alarm types read "list_options_4" directly and get no placeholder, so the list holds
        // only the stored entries.
        JSONArray array = getArray("list_options_4");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            alarmTypes.add(new AlarmType(o.optString("key"), o.optString("value")));
        }
        return alarmTypes;
    }

    /**
     * The list options stored under the LoadData.listOptionsIndex of their type.
     */
    ArrayList<KeyValue> getListOptions(int index, String none) {
        ArrayList<KeyValue> keyValues = new ArrayList<>();
        // The placeholder's key is the empty string, so position 0 carries an empty key rather
        // than null.
        keyValues.add(new KeyValue("", none));
        JSONArray array = getArray("list_options_" + index);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            keyValues.add(new KeyValue(o.optString("key"), o.optString("value")));
        }
        return keyValues;
    }

    JSONArray getArray(String key) {
        try {
            // A missing key falls back to "[]", and unparsable text is caught below and also gives
            // an empty array, so callers never receive null.
            return new JSONArray(get(key, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }
}
