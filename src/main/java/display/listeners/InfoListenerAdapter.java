/*
 * Bridges callbacks that carry an AnalyticsListener.EventTime onto InfoListener's shorter
 * onDroppedFrames and onDecoderInitialized signatures. The two deprecated variants have empty
 * bodies, so calls made through them reach no listener.
 */
package display.listeners;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

public final class InfoListenerAdapter {
    @Deprecated
    public static void deprecatedDroppedFrames(ExoPlayerVideoDisplayComponent.InfoListener _this, int count,
            long elapsedMs) {
    }

    @Deprecated
    public static void deprecatedDecoderInitialized(ExoPlayerVideoDisplayComponent.InfoListener _this, String decoderName,
            long initializedTimestampMs, long initializationDurationMs) {
    }

    public static void dispatchDroppedFrames(ExoPlayerVideoDisplayComponent.InfoListener _this,
            AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
        // eventTime is dropped; only the frame count and elapsed time are forwarded, in that
        // order.
        _this.onDroppedFrames(droppedFrames, elapsedMs);
    }

    public static void dispatchDecoderInitialized(ExoPlayerVideoDisplayComponent.InfoListener _this,
            AnalyticsListener.EventTime eventTime, int trackType, String decoderName,
            long initializationDurationMs) {
        // eventTime.realtimeMs is passed as the initialized timestamp argument. trackType is not forwarded.
        long initializedTimestampMs = eventTime.realtimeMs;

        // Example: a decoder set up in 35 ms at realtime 10000 arrives as
        // onDecoderInitialized(name, 10000, 35).
        _this.onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }
}
