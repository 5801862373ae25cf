/*
 * On any event, seeks the stored display component to the position fixed at construction; the
 * event's own properties are not read, so the target cannot change from one event to the next.
 */
package display.listeners;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

public final class SeekEventListener implements EventListener {
    public final ExoPlayerVideoDisplayComponent listener;
    public final int position;

    @Override
    public final void processEvent(Event event) {
        listener.seekTo(position);
    }

    public SeekEventListener(ExoPlayerVideoDisplayComponent listener,
            int position) {
        this.listener = listener;
        this.position = position;
    }
}
