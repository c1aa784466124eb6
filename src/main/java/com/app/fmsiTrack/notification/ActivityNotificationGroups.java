package com.app.fmsiTrack.notification;

import com.app.fmsiTrack.BaseActivity;

public class ActivityNotificationGroups extends BaseActivity {
}
