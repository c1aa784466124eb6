/*
 * A driver's id and name. toString returns the name for list display.
 */
package com.app.fmsiTrack.model;

public class Driver {
    public String id;
    public String name;

    public Driver(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
