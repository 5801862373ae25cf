/*
 * Reacts to an event by closing the audio tracks UI: it first asks the shared options manager to
 * hide player options through the controller's emitter, then hides the controller's audio tracks
 * menu.
 */
package controls.menus;

import com.brightcove.player.controller.BrightcoveAudioTracksController;
import com.brightcove.player.controller.BrightcovePlayerOptionsManager;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;

public final class AudioTracksHideListener implements EventListener {
    public final BrightcoveAudioTracksController audioTracksController;

    @Override
    public final void processEvent(Event event) {
        BrightcoveAudioTracksController audioTracksController = this.audioTracksController;
        EventEmitter eventEmitter = audioTracksController.eventEmitter;
        BrightcovePlayerOptionsManager.getInstance().hidePlayerOptions(eventEmitter);
        audioTracksController.hideAudioTracksMenu();
    }

    public AudioTracksHideListener(BrightcoveAudioTracksController audioTracksController) {
        this.audioTracksController = audioTracksController;
    }
}
