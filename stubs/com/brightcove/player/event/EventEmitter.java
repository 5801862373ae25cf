// Stand-in for the Brightcove player SDK (no registry serves it): the player's event bus: listeners by event type, called in the order they were added.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public int on(String eventType, EventListener listener) {
        List<EventListener> list = listeners.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventType, list);
        }
        list.add(listener);
        return list.size() - 1;
    }

    public void emit(String eventType) {
        emit(eventType, new HashMap<String, Object>());
    }

    public void emit(String eventType, Map<String, Object> properties) {
        Event event = new Event(eventType);
        if (properties != null) event.properties.putAll(properties);
        List<EventListener> list = listeners.get(eventType);
        if (list == null) return;
        for (EventListener listener : new ArrayList<>(list)) listener.processEvent(event);
    }

    public void off() {
        listeners.clear();
    }
}
