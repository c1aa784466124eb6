package com.app.fmsiTrack.model;

/**
 * One alarm of an alarm filter reply; time is in epoch seconds.
 */
public class AlarmFilter {
    public String type_name, vehicle_name, speed;
    public long time;
    public double position_lat, position_lon;

    public AlarmFilter(String type_name, String vehicle_name, String speed,
                       long time, double position_lat, double position_lon) {
        this.type_name = type_name;
        this.vehicle_name = vehicle_name;
        this.speed = speed;
        this.time = time;
        this.position_lat = position_lat;
        this.position_lon = position_lon;
    }
}
