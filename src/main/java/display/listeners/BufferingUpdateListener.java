/*
 * Republishes MediaPlayer buffering progress as a "bufferedUpdate" event with the percentage under
 * "percentComplete"; for example percent 40 becomes a map holding Integer 40.
 */
package display.listeners;

import android.media.MediaPlayer;

import com.brightcove.player.display.VideoDisplayComponent;

import java.util.HashMap;

public final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    public final VideoDisplayComponent videoDisplay;

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        // A new map per callback, so each emitted event has its own properties.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("percentComplete", percent);
        videoDisplay.eventEmitter.emit("bufferedUpdate", properties);
    }

    public BufferingUpdateListener(VideoDisplayComponent videoDisplay) {
        this.videoDisplay = videoDisplay;
    }
}
