// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): a player analytics listener; only its event time is used.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
    final class EventTime {
        /** Elapsed real time when the event happened, in milliseconds. */
        public final long realtimeMs;

        public EventTime(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }
}
