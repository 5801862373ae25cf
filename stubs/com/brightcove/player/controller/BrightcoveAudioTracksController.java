// Stand-in for the Brightcove player SDK (no registry serves it): the audio tracks menu of the player.
package com.brightcove.player.controller;

import com.brightcove.player.event.EventEmitter;

public class BrightcoveAudioTracksController {
    public final EventEmitter eventEmitter;
    private boolean menuShown;

    public BrightcoveAudioTracksController(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    public void showAudioTracksMenu() { menuShown = true; }

    public void hideAudioTracksMenu() { menuShown = false; }
}
