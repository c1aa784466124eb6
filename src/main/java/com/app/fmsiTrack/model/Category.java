/*
 * A category tied to its site's id. toString returns the name, so list widgets show it.
 */
package com.app.fmsiTrack.model;

public class Category {
    public long id;
    public String name;
    public long siteId;

    public Category(long id, String name, long siteId) {
        this.id = id;
        this.name = name;
        this.siteId = siteId;
    }

    @Override
    public String toString() {
        return name;
    }
}
