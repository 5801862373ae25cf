/*
 * Reacts to an event by closing the captions UI: it first asks the shared options manager to hide
 * player options through the controller's emitter, then hides the controller's captions menu.
 */
package controls.menus;

import com.brightcove.player.controller.BrightcoveClosedCaptioningController;
import com.brightcove.player.controller.BrightcovePlayerOptionsManager;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;

public final class CaptionsHideListener implements EventListener {
    public final BrightcoveClosedCaptioningController captioningController;

    @Override
    public final void processEvent(Event event) {
        BrightcoveClosedCaptioningController captioningController = this.captioningController;
        EventEmitter eventEmitter = captioningController.eventEmitter;
        BrightcovePlayerOptionsManager.getInstance().hidePlayerOptions(eventEmitter);
        captioningController.hideCaptionsMenu();
    }

    public CaptionsHideListener(BrightcoveClosedCaptioningController captioningController) {
        this.captioningController = captioningController;
    }
}
