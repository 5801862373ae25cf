/*
 * Holds a buffer-size adaptation builder and a bandwidth meter behind the adaptive track selection
 * factory interface. Its factory method never returns a selection: a null builder throws at the
 * first check, and otherwise the unconditional check and throw end the call.
 */
package app.exoplayer.trackselection;

import com.google.android.exoplayer2.trackselection.BufferSizeAdaptationBuilder;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.Objects;

public final class BufferSizeTrackSelectionFactory implements TrackSelectionUtil.AdaptiveTrackSelectionFactory {
    public final BandwidthMeter bandwidthMeter;
    public final BufferSizeAdaptationBuilder builder;

    @Override
    public final TrackSelection a(TrackSelection.Definition definition) {
        // Always ends in a NullPointerException.
        Objects.requireNonNull(builder);
        Objects.requireNonNull(null);
        throw null;
    }

    public BufferSizeTrackSelectionFactory(BufferSizeAdaptationBuilder builder, BandwidthMeter bandwidthMeter) {
        this.builder = builder;
        this.bandwidthMeter = bandwidthMeter;
    }
}
