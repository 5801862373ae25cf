/*
 * Builds a FixedTrackSelection from a definition's a field and the first entry of its b array,
 * with 0 and null as the remaining arguments.
 */
package app.exoplayer.trackselection;

import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;

import java.util.Objects;

public final class FixedTrackSelectionFactory implements TrackSelectionUtil.AdaptiveTrackSelectionFactory {
    public final FixedTrackSelection.Factory factory;

    @Override
    public final TrackSelection a(TrackSelection.Definition definition) {
        Objects.requireNonNull(factory);
        // Only b[0] is read, so an empty b array throws ArrayIndexOutOfBoundsException and extra
        // entries are ignored.
        return new FixedTrackSelection(definition.a, definition.b[0], 0, null);
    }

    public FixedTrackSelectionFactory(FixedTrackSelection.Factory factory) {
        this.factory = factory;
    }
}
