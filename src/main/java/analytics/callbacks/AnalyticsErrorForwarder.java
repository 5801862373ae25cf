/*
 * Forwards each analytics error to the Analytics instance's event emitter as an "error" event,
 * with the Throwable as the only entry of an immutable map under key "error".
 */
package analytics.callbacks;

import com.brightcove.player.analytics.Analytics;
import com.brightcove.player.analytics.IAnalyticsErrorListener;

import java.util.Collections;

public final class AnalyticsErrorForwarder implements IAnalyticsErrorListener {
    public final Analytics analytics;

    @Override
    public final void onAnalyticsError(Throwable e) {
        analytics.eventEmitter.emit("error", Collections.singletonMap("error", e));
    }

    public AnalyticsErrorForwarder(Analytics analytics) {
        this.analytics = analytics;
    }
}
