// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): a selection of one fixed track.
package com.google.android.exoplayer2.trackselection;

public class FixedTrackSelection implements TrackSelection {
    public static final class Factory {
    }

    private final Object group;
    private final int track;

    public FixedTrackSelection(Object group, int track, int reason, Object data) {
        this.group = group;
        this.track = track;
    }

    @Override
    public void f(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {
    }
}
