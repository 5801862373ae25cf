/*
 * Hands MediaPlayer errors to videoDisplay.a with the player and both codes.
 */
package display.listeners;

import android.media.MediaPlayer;

import com.brightcove.player.display.VideoDisplayComponent;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoDisplayComponent videoDisplay;

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        videoDisplay.a(player, what, extra);

        // false tells MediaPlayer the error is unhandled, so it then calls its completion
        // listener.
        return false;
    }

    public VideoErrorListener(VideoDisplayComponent videoDisplay) {
        this.videoDisplay = videoDisplay;
    }
}
