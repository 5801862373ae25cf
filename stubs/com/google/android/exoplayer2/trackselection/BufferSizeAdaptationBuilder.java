// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): builds buffer-size based adaptive selections; only its format filter is used.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

public final class BufferSizeAdaptationBuilder {
    /** Says whether a format may be chosen for a track type. */
    public interface DynamicFormatFilter {
        boolean a(Format format, int trackType, boolean isInitialSelection);
    }
}
