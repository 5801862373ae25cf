/*
 * Dynamic format filter that returns true for every format, track type and selection pass, so it
 * excludes no track; one shared instance serves all callers.
 */
package app.exoplayer.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.BufferSizeAdaptationBuilder;

public final class AcceptAllFormatFilter implements BufferSizeAdaptationBuilder.DynamicFormatFilter {
    public static final AcceptAllFormatFilter INSTANCE = new AcceptAllFormatFilter();

    @Override
    public final boolean a(Format format, int trackType, boolean isInitialSelection) {
        return true;
    }
}
