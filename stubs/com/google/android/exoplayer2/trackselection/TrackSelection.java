// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): a selection of tracks of one track group.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    /** The tracks to select from: a group's formats and the chosen indexes into them. */
    final class Definition {
        public final Object a;
        public final int[] b;

        public Definition(Object group, int... tracks) {
            this.a = group;
            this.b = tracks;
        }
    }

    /** Updates the selected track for the given playback, buffered and available durations. */
    void f(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs);
}
