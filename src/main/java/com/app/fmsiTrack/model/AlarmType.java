/*
 * A selectable alarm type: key is what a filter request sends, and isSelected starts false.
 */
package com.app.fmsiTrack.model;

public class AlarmType {
    public String key;
    public String value;
    public boolean isSelected;

    public AlarmType(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
