/*
 * A report page number with a selection flag that starts false.
 */
package com.app.fmsiTrack.model;

public class ReportPageBean {
    public int pageNo;
    public boolean isSelected;

    public ReportPageBean(int pageNo) {
        this.pageNo = pageNo;
    }
}
