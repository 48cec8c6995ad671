/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served). It keeps
 * the hits it is sent in memory, in order, so that the app's events can be seen; it sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final int configResId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private boolean exceptionReporting;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        hits.add(params);
    }
}
