/*
 * A site's id and name. toString returns the name for list display.
 */
package com.app.fmsiTrack.model;

public class Site {
    public long id;
    public String name;

    public Site(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
