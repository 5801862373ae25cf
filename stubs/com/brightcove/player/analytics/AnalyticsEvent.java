// Stand-in for the Brightcove player SDK (no registry serves it): one analytics event of the player.
package com.brightcove.player.analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {
    public final String type;
    public final Map<String, Object> properties = new HashMap<>();

    public AnalyticsEvent(String type) {
        this.type = type;
    }
}
