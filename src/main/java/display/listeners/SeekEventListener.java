package display.listeners;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent$ExoPlayerOnSeekListener$1;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

/**
 * Seeks to the position captured at construction whenever the event fires. The event's contents
 * are not read.
 */
public final class SeekEventListener implements EventListener {
    public final ExoPlayerVideoDisplayComponent$ExoPlayerOnSeekListener$1 listener;
    /**
     * Fixed at construction, so every firing seeks to the same place.
     */
    public final int position;

    @Override
    public final void processEvent(Event event) {
        listener.this$1.this$0.seekTo(position);
    }

    public SeekEventListener(ExoPlayerVideoDisplayComponent$ExoPlayerOnSeekListener$1 listener,
            int position) {
        this.listener = listener;
        this.position = position;
    }
}
