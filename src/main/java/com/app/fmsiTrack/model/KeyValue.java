package com.app.fmsiTrack.model;

/**
 * A list option (key sent to the server, value shown), or an event name with its count.
 */
public class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
