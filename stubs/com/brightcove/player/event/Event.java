// Stand-in for the Brightcove player SDK (no registry serves it): one event on an EventEmitter: its type and properties.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {
    public final Map<String, Object> properties = new HashMap<>();
    private final String type;

    public Event(String type) {
        this.type = type;
    }

    public String getType() { return type; }
}
