/*
 * Holds one vehicle event: the plate, a display date, the speed kept as text, the event name, and
 * the latitude and longitude a map can place it at. The constructor only copies its arguments into
 * the public fields.
 */
package com.app.fmsiTrack.model;

/**
 * One event of a vehicle; date is already formatted for display.
 */
public class VehicleEvent {
    public String plateNo, date, speed, event_name;
    public double position_latitude, position_longitude;

    public VehicleEvent(String plateNo, String date, String speed, String event_name,
                        double position_latitude, double position_longitude) {
        this.plateNo = plateNo;
        this.date = date;
        this.speed = speed;
        this.event_name = event_name;
        this.position_latitude = position_latitude;
        this.position_longitude = position_longitude;
    }
}
