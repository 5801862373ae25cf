// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): a media format, by its bitrate.
package com.google.android.exoplayer2;

public final class Format {
    public final int bitrate;

    public Format(int bitrate) {
        this.bitrate = bitrate;
    }
}
