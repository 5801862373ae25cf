/*
 * Static fallbacks for track selection callbacks. Enabling a track does nothing, and the
 * queue-aware update passes only the three time values to the selection's f method, dropping the
 * queue and iterators. The deprecated update always throws UnsupportedOperationException.
 */
package app.exoplayer.trackselection;

import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.util.List;

public final class TrackSelectionDefaults {
    public static void onTrackEnabled(TrackSelection selection) {}

    public static void updateSelectedTrack(TrackSelection selection, long playbackPositionUs,
            long bufferedDurationUs, long availableDurationUs, List queue,
            MediaChunkIterator[] iterators) {
        selection.f(playbackPositionUs, bufferedDurationUs, availableDurationUs);
    }

    @Deprecated
    public static void updateSelectedTrackDeprecated(TrackSelection selection,
            long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {
        throw new UnsupportedOperationException();
    }
}
