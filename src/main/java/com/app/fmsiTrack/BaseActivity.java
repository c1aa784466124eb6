/*
 * Gives every subclass the same helpers, filled in onCreate. A subclass must call super.onCreate
 * before touching any of them. SharedPrefsHelper comes from getInstance, which relies on
 * MyApplication having called init. The other helpers are created anew for each screen.
 */
package com.app.fmsiTrack;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.fmsiTrack.api.CustomSnakeBar;
import com.app.fmsiTrack.db.Database;
import com.app.fmsiTrack.util.CustomToast;
import com.app.fmsiTrack.util.OpenActivity;
import com.app.fmsiTrack.util.SharedPrefsHelper;

/**
 * Sets the helpers that every signed-in screen uses.
 */
public class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    protected SharedPrefsHelper sharedPrefsHelper;
    protected Database database;
    protected OpenActivity openActivity;
    protected CustomToast customToast;
    protected CustomSnakeBar customSnakeBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets anonymous listeners in subclasses pass the screen as a context without writing
        // Outer.this.
        activity = this;
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        database = new Database(this);
        openActivity = new OpenActivity(this);
        customToast = new CustomToast(this);
        customSnakeBar = CustomSnakeBar.getCustomSnakeBarInstance(this);
    }
}
