/*
 * A key and value choice of a report argument; toString returns the value, so an adapter shows it
 * while the key stays attached.
 */
package com.app.fmsiTrack.model.minhaj;

public class OptionsBean {
    public String key;
    public String value;

    public OptionsBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
