// Stand-in for the Brightcove player SDK (no registry serves it): handles the player's analytics events.
package com.brightcove.player.analytics;

public interface IAnalyticsHandler {
    interface ProcessListener {
        void onProcessed(AnalyticsEvent event, int eventCode, Exception exception);
    }
}
