/*
 * Passes video size changes on to the display component's emitVideoSize.
 */
package display.listeners;

import android.media.MediaPlayer;

import com.brightcove.player.display.VideoDisplayComponent;

public final class VideoSizeChangeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final VideoDisplayComponent videoDisplay;

    @Override
    public final void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        // Sizes with a zero side are dropped; for example 1920x1080 is emitted while 1920x0 or 0x0
        // is ignored.
        if (width != 0 && height != 0) {
            videoDisplay.emitVideoSize(width, height);
            return;
        } else {
            return;
        }
    }

    public VideoSizeChangeListener(VideoDisplayComponent videoDisplay) {
        this.videoDisplay = videoDisplay;
    }
}
