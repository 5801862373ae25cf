// Stand-in for the Brightcove cast plugin (no registry serves it): no cast device is reached from here, so
// building it only keeps its settings; no cast session ever starts.
package com.brightcove.cast;

import android.content.Context;

import com.brightcove.player.event.EventEmitter;

public class GoogleCastComponent {
    private final EventEmitter eventEmitter;
    private final boolean autoPlay;

    private GoogleCastComponent(Builder builder) {
        eventEmitter = builder.eventEmitter;
        autoPlay = builder.autoPlay;
    }

    public static class Builder {
        private final EventEmitter eventEmitter;
        private final Context context;
        private boolean autoPlay;

        public Builder(EventEmitter eventEmitter, Context context) {
            this.eventEmitter = eventEmitter;
            this.context = context;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public GoogleCastComponent build() { return new GoogleCastComponent(this); }
    }
}
