package com.app.fmsiTrack.model.minhaj;

import java.util.ArrayList;

/**
 * One argument of a report; argValue is what the user entered, sent as text.
 */
public class ArgumentsBean {
    public String name;
    public String type;
    public String defaultValue;
    public ArrayList<OptionsBean> optionsBeans;
    public String argValue = "";

    public ArgumentsBean(String name, String type, String defaultValue, ArrayList<OptionsBean> optionsBeans) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
        this.optionsBeans = optionsBeans;
    }
}
