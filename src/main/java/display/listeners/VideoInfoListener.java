/*
 * Forwards every MediaPlayer info callback to a static method of VideoDisplayComponent.
 */
package display.listeners;

import android.media.MediaPlayer;

import com.brightcove.player.display.VideoDisplayComponent;

// Stateless, so it is shared as a singleton.
public final class VideoInfoListener implements MediaPlayer.OnInfoListener {
    public final static VideoInfoListener INSTANCE = new VideoInfoListener();

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        VideoDisplayComponent._lambda$new$5(mp, what, extra);
        // Returns true, telling MediaPlayer each info event was handled.
        return true;
    }
}
