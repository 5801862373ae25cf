// Stand-in for the Brightcove player SDK (no registry serves it): the player view. There is no video engine here: it keeps the video it is given
// and its play/pause/seek state, and emits the matching events, but shows no picture.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

public class BrightcoveExoPlayerVideoView extends FrameLayout {
    private final EventEmitter eventEmitter = new EventEmitter();
    private Video currentVideo;
    private boolean playing;
    private boolean fullScreen;
    private int currentPosition;

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eventEmitter.on("enterFullScreen", event -> {
            fullScreen = true;
            eventEmitter.emit("didEnterFullScreen");
        });
        eventEmitter.on("exitFullScreen", event -> {
            fullScreen = false;
            eventEmitter.emit("didExitFullScreen");
        });
    }

    public EventEmitter getEventEmitter() { return eventEmitter; }

    public void add(Video video) {
        currentVideo = video;
        currentPosition = 0;
        eventEmitter.emit("didSetVideo");
    }

    public Video getCurrentVideo() { return currentVideo; }

    public void start() {
        if (currentVideo == null) return;
        playing = true;
        eventEmitter.emit("didPlay");
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        eventEmitter.emit("didPause");
    }

    public void stopPlayback() {
        playing = false;
        currentPosition = 0;
        eventEmitter.emit("stop");
    }

    public void seekTo(int positionMs) {
        currentPosition = positionMs;
        Map<String, Object> properties = new HashMap<>();
        properties.put("seekPosition", positionMs);
        eventEmitter.emit("didSeekTo", properties);
    }

    public boolean isPlaying() { return playing; }

    public int getCurrentPosition() { return currentPosition; }

    public boolean isFullScreen() { return fullScreen; }
}
