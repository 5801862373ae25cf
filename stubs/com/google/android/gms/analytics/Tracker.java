// Stand-in for Google Analytics v4's Tracker (its implementation is not served): there is no analytics
// service here, so a hit is dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
    }
}
