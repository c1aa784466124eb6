/*
 * Runs once per process, before any screen. It makes SharedPrefsHelper ready for getInstance and
 * names osmdroid's tile requests with the package name.
 */
package com.app.fmsiTrack;

import android.app.Application;

import com.app.fmsiTrack.util.SharedPrefsHelper;

import org.osmdroid.config.Configuration;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefsHelper.init(this);
        Configuration.getInstance().setUserAgentValue(getPackageName());
    }
}
