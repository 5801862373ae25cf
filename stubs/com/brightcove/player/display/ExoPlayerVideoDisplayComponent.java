// Stand-in for the Brightcove player SDK (no registry serves it): the ExoPlayer display component and its listeners of decoder and audio events.
package com.brightcove.player.display;

import com.brightcove.player.event.EventEmitter;

public class ExoPlayerVideoDisplayComponent extends VideoDisplayComponent {
    public interface InternalErrorListener {
        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    public interface InfoListener {
        void onDroppedFrames(int count, long elapsed);

        void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
    }

    private int position;

    public ExoPlayerVideoDisplayComponent(EventEmitter eventEmitter) {
        super(eventEmitter);
    }

    public void seekTo(int positionMs) {
        position = positionMs;
        java.util.Map<String, Object> properties = new java.util.HashMap<>();
        properties.put("seekPosition", positionMs);
        eventEmitter.emit("didSeekTo", properties);
    }
}
