// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): estimates each format's bitrate for adaptive selection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;

import java.util.List;

public interface TrackBitrateEstimator {
    int[] a(Format[] formats, List queue, MediaChunkIterator[] iterators, int[] allocations);
}
