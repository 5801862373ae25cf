// Stand-in for the Brightcove player SDK (no registry serves it): told when sending analytics fails.
package com.brightcove.player.analytics;

public interface IAnalyticsErrorListener {
    void onAnalyticsError(Throwable error);
}
