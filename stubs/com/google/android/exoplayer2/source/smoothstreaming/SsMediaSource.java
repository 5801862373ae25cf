// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): a SmoothStreaming media source. No media is loaded here, so a manifest refresh only counts runs.
package com.google.android.exoplayer2.source.smoothstreaming;

public class SsMediaSource {
    private int manifestLoadCount;

    /** Starts loading the manifest again. */
    public void q() {
        manifestLoadCount++;
    }
}
