package com.app.fmsiTrack.model;

/**
 * One event of a driver; date is the epoch seconds as the server sends them.
 */
public class DriverEvent {
    public String name, date, event_name, vehicle_name;
    public double position_lat, position_lon;

    public DriverEvent(String name, String date, String event_name, String vehicle_name,
                       double position_lat, double position_lon) {
        this.name = name;
        this.date = date;
        this.event_name = event_name;
        this.vehicle_name = vehicle_name;
        this.position_lat = position_lat;
        this.position_lon = position_lon;
    }
}
