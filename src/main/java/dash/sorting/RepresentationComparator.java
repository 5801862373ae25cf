package dash.sorting;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import java.util.Comparator;

// Orders representations by a field of their formats; representations
// without a format compare as equal.
public final class RepresentationComparator implements Comparator {
    /**
     * Stateless, so one shared instance serves every sort.
     */
    public static final RepresentationComparator INSTANCE = new RepresentationComparator();

    @Override
    public final int compare(Object a, Object b) {
        Representation second = (Representation)b;
        Format f1 = ((Representation)a).format;

        // Stays 0 when either side has no format, so a missing format never fails the comparison.
        int result = 0;

        if(f1 != null) {
            Format f2 = second.format;
            if(f2 != null) {
                // Only the sign of this difference matters to a sort, e.g. 5 - 3 = 2 puts a after
                // b.
                result = f1.bitrate - f2.bitrate;
            }
        }

        return result;
    }
}
