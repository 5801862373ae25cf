// Stand-in for the Brightcove player SDK (no registry serves it): the player view. There is no video engine here: it keeps the video it is given
// and its play/pause/seek state, and emits the matching events, but shows no picture. While playing, its position moves on with the main
// thread's clock, reported in a "progress" event every half second, until the video's end ("completed").
package com.brightcove.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            currentPosition = Math.min(currentPosition + PROGRESS_INTERVAL_MS, currentVideo.getDuration());
            eventEmitter.emit("progress");
            if (currentPosition >= currentVideo.getDuration()) {
                playing = false;
                eventEmitter.emit("completed");
            } else {
                clock.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };
    private static final int PROGRESS_INTERVAL_MS = 500;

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
        if (playing) return;
        playing = true;
        eventEmitter.emit("didPlay");
        clock.postDelayed(tick, PROGRESS_INTERVAL_MS);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        clock.removeCallbacks(tick);
        eventEmitter.emit("didPause");
    }

    public void stopPlayback() {
        playing = false;
        clock.removeCallbacks(tick);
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
