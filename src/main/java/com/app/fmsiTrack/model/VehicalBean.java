/*
 * A vehicle with its site and category ids, built by SharedPrefsHelper from the stored "vehicles"
 * list; toString returns the plate number, so a spinner adapter shows the plate.
 */
package com.app.fmsiTrack.model;

public class VehicalBean {
    public String id;
    public String plateNo;
    public long site_id;
    public long category_id;

    public VehicalBean(String id, String plateNo, long site_id, long category_id) {
        this.id = id;
        this.plateNo = plateNo;
        this.site_id = site_id;
        this.category_id = category_id;
    }

    @Override
    public String toString() {
        return plateNo;
    }
}
