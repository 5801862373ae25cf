// Stand-in for the Brightcove player SDK (no registry serves it): a listener for one event type.
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
