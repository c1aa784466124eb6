package com.app.fmsiTrack.live;

import com.app.fmsiTrack.BaseActivity;

public class ActivityLiveMap extends BaseActivity {
    public static boolean isLiveMonitoring;
}
