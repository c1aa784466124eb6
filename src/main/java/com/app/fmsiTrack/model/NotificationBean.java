package com.app.fmsiTrack.model;

/**
 * A stored push message; command is its group, isread 0 until the group is opened.
 */
public class NotificationBean {
    public int id;
    public String title, body, command, geofence, timestamp;
    public int isread;

    public NotificationBean(int id, String title, String body, String command, String geofence, String timestamp, int isread) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.command = command;
        this.geofence = geofence;
        this.timestamp = timestamp;
        this.isread = isread;
    }
}
