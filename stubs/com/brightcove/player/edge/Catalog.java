// Stand-in for the Brightcove player SDK (no registry serves it): the video catalog of an account. No video service is reached from here, so
// every request reports one error and no video.
package com.brightcove.player.edge;

import com.brightcove.player.event.EventEmitter;

import java.util.Collections;

public class Catalog {
    private final EventEmitter eventEmitter;
    private final String account;
    private final String policy;

    private Catalog(Builder builder) {
        eventEmitter = builder.eventEmitter;
        account = builder.account;
        policy = builder.policy;
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        notFound(videoId, listener);
    }

    public void findVideoByReferenceID(String referenceId, VideoListener listener) {
        notFound(referenceId, listener);
    }

    private void notFound(String id, VideoListener listener) {
        listener.onError(Collections.singletonList(
                new CatalogError("No video service is available for video " + id, "VIDEO_NOT_FOUND", "NOT_FOUND")));
    }

    public static class Builder {
        private final EventEmitter eventEmitter;
        private final String account;
        private String policy;

        public Builder(EventEmitter eventEmitter, String account) {
            this.eventEmitter = eventEmitter;
            this.account = account;
        }

        public Builder setPolicy(String policy) {
            this.policy = policy;
            return this;
        }

        public Catalog build() { return new Catalog(this); }
    }
}
