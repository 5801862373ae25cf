/*
 * Runs handler.c when an executor invokes call, and reports Boolean.TRUE whatever that call did,
 * so the result carries no outcome.
 */
package analytics.callbacks;

import com.brightcove.player.analytics.DefaultAnalyticsHandler;

import java.util.concurrent.Callable;

public final class AnalyticsFlushCallable implements Callable {
    public final DefaultAnalyticsHandler handler;

    @Override
    public final Object call() {
        handler.c();
        return Boolean.TRUE;
    }

    public AnalyticsFlushCallable(DefaultAnalyticsHandler handler) {
        this.handler = handler;
    }
}
