/*
 * Carries a vehicle's position, speed, status, heading, last event, driver, device identifiers and
 * mileage as public fields, filled by a constructor that copies its nineteen arguments in order.
 * Positions are doubles, while speed, heading and mileage stay as the text received.
 */
package com.app.fmsiTrack.model;

/**
 * One vehicle of a filter or latest-state reply.
 */
public class VehicleFilter {
    public String id, plateNo, date, speed, status, heading;
    public double position_altitude, position_latitude, position_longitude;
    public String event_id, event_name, event_code;
    public String driver;
    public String device_id, device_sim, device_imei, device_type, device_serial;
    public String mileage;
    /**
     * odometer is not a constructor argument, so it starts as an empty string rather than null,
     * and only a later assignment fills it.
     */
    public String odometer = "";

    public VehicleFilter(String id, String plateNo, String date, String speed, String status, String heading,
                         double position_altitude, double position_latitude, double position_longitude,
                         String event_id, String event_name, String event_code, String driver,
                         String device_id, String device_sim, String device_imei, String device_type,
                         String device_serial, String mileage) {
        this.id = id;
        this.plateNo = plateNo;
        this.date = date;
        this.speed = speed;
        this.status = status;
        this.heading = heading;
        this.position_altitude = position_altitude;
        this.position_latitude = position_latitude;
        this.position_longitude = position_longitude;
        this.event_id = event_id;
        this.event_name = event_name;
        this.event_code = event_code;
        this.driver = driver;
        this.device_id = device_id;
        this.device_sim = device_sim;
        this.device_imei = device_imei;
        this.device_type = device_type;
        this.device_serial = device_serial;
        this.mileage = mileage;
    }
}
