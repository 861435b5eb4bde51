// Stand-in for Google Analytics' Tracker (not served): logs each hit with the current screen name; no network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public void setScreenName(String screenName) { this.screenName = screenName; }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("tid", trackingId);
        if (screenName != null) hit.put("cd", screenName);
        Log.d("GAv4", "hit " + hit);
    }
}
