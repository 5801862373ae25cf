// Stand-in for the Brightcove player SDK (no registry serves it): the video catalog of an account. No video service is reached from here and
// no clip is held: each id names a ten-minute placeholder clip, which the player stand-in plays on its clock; a blank id is not found. Answers
// come on the main thread after the call returns, as the service's answers would.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.Collections;

public class Catalog {
    private static final int PLACEHOLDER_DURATION_MS = 10 * 60 * 1000;

    private final EventEmitter eventEmitter;
    private final String account;
    private final String policy;

    private Catalog(Builder builder) {
        eventEmitter = builder.eventEmitter;
        account = builder.account;
        policy = builder.policy;
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        find(videoId, listener);
    }

    public void findVideoByReferenceID(String referenceId, VideoListener listener) {
        find(referenceId, listener);
    }

    private void find(final String id, final VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.trim().isEmpty()) {
                listener.onError(Collections.singletonList(
                        new CatalogError("No video " + id + " in account " + account, "VIDEO_NOT_FOUND", "NOT_FOUND")));
            } else {
                listener.onVideo(new Video(id, "Video " + id, PLACEHOLDER_DURATION_MS));
            }
        });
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
