/*
 * Builds a RandomTrackSelection from a definition's a and b fields and the held factory's a value,
 * so that value carries over to every selection created.
 */
package app.exoplayer.trackselection;

import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;

import java.util.Objects;

public final class RandomTrackSelectionFactory implements TrackSelectionUtil.AdaptiveTrackSelectionFactory {
    public final RandomTrackSelection.Factory factory;

    @Override
    public final TrackSelection a(TrackSelection.Definition definition) {
        // A null factory throws here, before any selection is built.
        Objects.requireNonNull(factory);
        return new RandomTrackSelection(definition.a, definition.b, factory.a);
    }

    public RandomTrackSelectionFactory(RandomTrackSelection.Factory factory) {
        this.factory = factory;
    }
}
