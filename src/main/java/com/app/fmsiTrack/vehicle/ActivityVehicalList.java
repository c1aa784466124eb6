package com.app.fmsiTrack.vehicle;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.model.VehicalBean;

public class ActivityVehicalList extends BaseActivity {
    public static VehicalBean vehicalBeanSelectedFromAutocomplete;
}
