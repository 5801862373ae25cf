/*
 * Holds a listener together with the event, code and exception to report, and makes one
 * onProcessed call with them each time call runs; the result is always Boolean.TRUE.
 */
package analytics.callbacks;

import com.brightcove.player.analytics.AnalyticsEvent;
import com.brightcove.player.analytics.IAnalyticsHandler;

import java.util.concurrent.Callable;

// notify a listener that a processing step has done its job
public final class ProcessedNotifier implements Callable {
    public final IAnalyticsHandler.ProcessListener listener;
    public final AnalyticsEvent event;
    public final int eventCode;
    /**
     * Passed on as given, so a null here reaches the listener as null.
     */
    public final Exception exception;

    @Override
    public final Object call() {
        listener.onProcessed(event, eventCode, exception);
        return Boolean.TRUE;
    }

    public ProcessedNotifier(IAnalyticsHandler.ProcessListener listener, AnalyticsEvent event, int eventCode,
            Exception exception) {
        this.listener = listener;
        this.event = event;
        this.eventCode = eventCode;
        this.exception = exception;
    }
}
