// Stand-in for the Brightcove player SDK (no registry serves it): the analytics handler. No analytics service is reached from here: events are
// kept in a queue, and a flush empties it.
package com.brightcove.player.analytics;

import java.util.ArrayList;
import java.util.List;

public class DefaultAnalyticsHandler implements IAnalyticsHandler {
    private final List<AnalyticsEvent> pending = new ArrayList<>();

    /** Takes one event for sending; failures go to the error listener. */
    public synchronized void b(IAnalyticsErrorListener errorListener, AnalyticsEvent event) {
        pending.add(event);
    }

    /** Sends the pending events. */
    public synchronized void c() {
        pending.clear();
    }
}
