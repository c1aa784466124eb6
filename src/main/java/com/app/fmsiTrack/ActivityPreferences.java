package com.app.fmsiTrack;


public class ActivityPreferences extends BaseActivity {
}
