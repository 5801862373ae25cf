// Stand-in for the Brightcove player SDK (no registry serves it): shows and hides the player's options menu.
package com.brightcove.player.controller;

import com.brightcove.player.event.EventEmitter;

public class BrightcovePlayerOptionsManager {
    private static BrightcovePlayerOptionsManager instance;

    public static synchronized BrightcovePlayerOptionsManager getInstance() {
        if (instance == null) instance = new BrightcovePlayerOptionsManager();
        return instance;
    }

    public void hidePlayerOptions(EventEmitter eventEmitter) {
        eventEmitter.emit("hidePlayerOptions");
    }
}
