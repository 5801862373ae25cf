/*
 * Bitrate estimator that ignores the chunk queue and the media chunk iterators and returns
 * whatever TrackSelectionUtil.b gives for the formats and allocations alone; one shared instance
 * is exposed.
 */
package app.exoplayer.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.TrackBitrateEstimator;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;

import java.util.List;

public final class AllocatedBitrateEstimator implements TrackBitrateEstimator {
    public static final AllocatedBitrateEstimator INSTANCE = new AllocatedBitrateEstimator();

    @Override
    public final int[] a(Format[] formats, List queue,
            MediaChunkIterator[] iterators, int[] allocations) {
        return TrackSelectionUtil.b(formats, allocations);
    }
}
