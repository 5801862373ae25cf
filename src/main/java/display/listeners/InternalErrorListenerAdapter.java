/*
 * Bridges an audio track underrun callback that carries an EventTime onto
 * InternalErrorListener.onAudioTrackUnderrun, dropping eventTime and passing the three size and
 * timing values in their original order; the deprecated variant has an empty body.
 */
package display.listeners;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

public final class InternalErrorListenerAdapter {
    @Deprecated
    public static void deprecatedAudioTrackUnderrun(ExoPlayerVideoDisplayComponent.InternalErrorListener _this, int bufferSize,
            long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    public static void dispatchAudioTrackUnderrun(ExoPlayerVideoDisplayComponent.InternalErrorListener _this,
            AnalyticsListener.EventTime eventTime, int bufferSize, long bufferSizeMs,
            long elapsedSinceLastFeedMs) {
        _this.onAudioTrackUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }
}
