// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): an HLS sample stream wrapper. No media is loaded here; it keeps its prepared state.
package com.google.android.exoplayer2.source.hls;

public class HlsSampleStreamWrapper {
    /** Set once the sample queues are built. */
    public boolean S2;
    private boolean prepared;

    /** Finishes preparing once the sample queues are built. */
    public void x() {
        if (S2) prepared = true;
    }
}
