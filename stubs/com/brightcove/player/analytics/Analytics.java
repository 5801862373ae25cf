// Stand-in for the Brightcove player SDK (no registry serves it): the player's analytics, reporting errors on its event emitter.
package com.brightcove.player.analytics;

import com.brightcove.player.event.EventEmitter;

public class Analytics {
    public final EventEmitter eventEmitter;

    public Analytics(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }
}
