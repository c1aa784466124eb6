package com.app.fmsiTrack.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.app.fmsiTrack.model.NotificationBean;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter<NotificationBean> {
    public NotificationAdapter(Activity activity, ArrayList<NotificationBean> notificationBeens) {
        super(activity, 0);
    }
}
