/*
 * A flat copy of one driver entry, with the nested event, vehicle, position and device objects
 * spread into prefixed fields.
 */
package com.app.fmsiTrack.model;

/**
 * One driver of a driver filter reply.
 */
public class DriverFilter {
    public String id, name, date;
    public String event_id, event_name, event_code;
    public String vehicle_id, vehicle_name;
    /**
     * Only the position values are numbers. Every other field is kept as text.
     */
    public double position_alt, position_lat, position_lon;
    public String device_id, device_sim, device_imei, device_type, device_serial;
    /**
     * mileage is text, so any arithmetic must parse it first.
     */
    public String licenseStatus, residencyStatus, mileage;

    /**
     * Nineteen positional arguments in field order. Many neighbours share the type String, so
     * swapped arguments still compile.
     */
    public DriverFilter(String id, String name, String date, String event_id, String event_name, String event_code,
                        String vehicle_id, String vehicle_name, double position_alt, double position_lat,
                        double position_lon, String device_id, String device_sim, String device_imei,
                        String device_type, String device_serial, String licenseStatus, String residencyStatus,
                        String mileage) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.event_id = event_id;
        this.event_name = event_name;
        this.event_code = event_code;
        this.vehicle_id = vehicle_id;
        this.vehicle_name = vehicle_name;
        this.position_alt = position_alt;
        this.position_lat = position_lat;
        this.position_lon = position_lon;
        this.device_id = device_id;
        this.device_sim = device_sim;
        this.device_imei = device_imei;
        this.device_type = device_type;
        this.device_serial = device_serial;
        this.licenseStatus = licenseStatus;
        this.residencyStatus = residencyStatus;
        this.mileage = mileage;
    }
}
