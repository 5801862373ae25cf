/*
 * Wraps one analytics event so an executor can run it as a Callable: call passes the stored error
 * listener and event, in that order, to handler.b.
 */
package analytics.callbacks;

import com.brightcove.player.analytics.AnalyticsEvent;
import com.brightcove.player.analytics.DefaultAnalyticsHandler;
import com.brightcove.player.analytics.IAnalyticsErrorListener;

import java.util.concurrent.Callable;

public final class AnalyticsEventCallable implements Callable {
    public final DefaultAnalyticsHandler handler;
    public final IAnalyticsErrorListener errorListener;
    public final AnalyticsEvent event;

    @Override
    public final Object call() {
        handler.b(errorListener, event);
        // The result is TRUE on every return and carries nothing about what handler.b did.
        return Boolean.TRUE;
    }

    public AnalyticsEventCallable(DefaultAnalyticsHandler handler, IAnalyticsErrorListener errorListener, AnalyticsEvent event) {
        this.handler = handler;
        this.errorListener = errorListener;
        this.event = event;
    }
}
