package com.app.fmsiTrack.model;

import java.util.ArrayList;

/**
 * The stored notifications of one group, with those still unread.
 */
public class NotifGroupBean {
    public String id;
    public String name;
    public ArrayList<NotificationBean> notificationBeens = new ArrayList<>();
    public ArrayList<NotificationBean> notificationBeensUnread = new ArrayList<>();

    public NotifGroupBean(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
