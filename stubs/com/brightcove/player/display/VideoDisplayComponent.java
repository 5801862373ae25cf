// Stand-in for the Brightcove player SDK (no registry serves it): the component that shows the video and reports its size, buffering and errors
// as events.
package com.brightcove.player.display;

import android.media.MediaPlayer;

import com.brightcove.player.event.EventEmitter;

import java.util.HashMap;
import java.util.Map;

public class VideoDisplayComponent {
    public final EventEmitter eventEmitter;

    public VideoDisplayComponent(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    public void emitVideoSize(int width, int height) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("width", width);
        properties.put("height", height);
        eventEmitter.emit("videoSizeKnown", properties);
    }

    /** Reports a player error as an error event. */
    public void a(MediaPlayer player, int what, int extra) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("what", what);
        properties.put("extra", extra);
        eventEmitter.emit("error", properties);
    }

    /** Player info is not acted on. */
    public static void _lambda$new$5(MediaPlayer player, int what, int extra) {
    }
}
