// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): one representation of a DASH manifest, with its format.
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.Format;

public class Representation {
    public final Format format;

    public Representation(Format format) {
        this.format = format;
    }
}
