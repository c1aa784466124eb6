package com.app.fmsiTrack.util;

/**
 * Spinner positions of the last filter, kept while the app runs.
 */
public class RememberFilter {
    public static int spSitePos = 0;
    public static int spCategoryPos = 0;
    public static int spVehicalPos = 0;
}
