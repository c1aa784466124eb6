package com.app.fmsiTrack.driver;

import com.app.fmsiTrack.BaseActivity;

public class ActivityDriverEvents extends BaseActivity {
    public static String selectedDriverID;
}
