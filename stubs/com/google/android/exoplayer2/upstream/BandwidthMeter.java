// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): estimates the available bandwidth.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long getBitrateEstimate();
}
