// Stand-in for the Brightcove player SDK (no registry serves it): the captions menu of the player.
package com.brightcove.player.controller;

import com.brightcove.player.event.EventEmitter;

public class BrightcoveClosedCaptioningController {
    public final EventEmitter eventEmitter;
    private boolean menuShown;

    public BrightcoveClosedCaptioningController(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    public void showCaptionsMenu() { menuShown = true; }

    public void hideCaptionsMenu() { menuShown = false; }
}
