// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): a selection that picks one of its tracks at random.
package com.google.android.exoplayer2.trackselection;

import java.util.Random;

public class RandomTrackSelection implements TrackSelection {
    public static final class Factory {
        public final Random a = new Random();
    }

    private final int[] tracks;
    private final Random random;
    private int selectedIndex;

    public RandomTrackSelection(Object group, int[] tracks, Random random) {
        this.tracks = tracks;
        this.random = random;
        this.selectedIndex = tracks.length == 0 ? 0 : random.nextInt(tracks.length);
    }

    @Override
    public void f(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {
        if (tracks.length > 0) selectedIndex = random.nextInt(tracks.length);
    }
}
