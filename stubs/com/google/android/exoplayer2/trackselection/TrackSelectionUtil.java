// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): track selection helpers.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

public final class TrackSelectionUtil {
    /** Makes the adaptive selection of a definition. */
    public interface AdaptiveTrackSelectionFactory {
        TrackSelection a(TrackSelection.Definition definition);
    }

    /** Each format's share of the allocated bitrates: its own bitrate where allocated, else 0. */
    public static int[] b(Format[] formats, int[] allocations) {
        int[] bitrates = new int[formats.length];
        for (int i = 0; i < formats.length; i++) {
            boolean allocated = allocations != null && i < allocations.length && allocations[i] > 0;
            bitrates[i] = allocated && formats[i] != null ? formats[i].bitrate : 0;
        }
        return bitrates;
    }
}
