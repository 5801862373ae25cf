// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): a DASH media source. No media is loaded here, so its manifest steps only count runs.
package com.google.android.exoplayer2.source.dash;

public class DashMediaSource {
    private int manifestProcessCount;
    private int manifestLoadCount;

    /** Processes the loaded manifest; the flag says whether it was a scheduled refresh. */
    public void r(boolean scheduleRefresh) {
        manifestProcessCount++;
    }

    /** Starts loading the manifest again. */
    public void t() {
        manifestLoadCount++;
    }
}
