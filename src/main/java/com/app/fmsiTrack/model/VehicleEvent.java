package com.app.fmsiTrack.model;

/**
 * One event of a vehicle; date is already formatted for display.
 */
public class VehicleEvent {
    public String id, plateNo, date, speed, event_id, event_name, event_code;
    public double position_latitude, position_longitude;

    public VehicleEvent(String id, String plateNo, String date, String speed, String event_id, String event_name,
                        String event_code, double position_latitude, double position_longitude) {
        this.id = id;
        this.plateNo = plateNo;
        this.date = date;
        this.speed = speed;
        this.event_id = event_id;
        this.event_name = event_name;
        this.event_code = event_code;
        this.position_latitude = position_latitude;
        this.position_longitude = position_longitude;
    }
}
