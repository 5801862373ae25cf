/*
 * Wraps a SmoothStreaming media source in a Runnable whose run only calls the source's q method.
 */
package app.exoplayer.smoothstreaming.tasks;

import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

public final class SmoothStreamingRefreshTask implements Runnable {
    public final SsMediaSource source;

    public SmoothStreamingRefreshTask(SsMediaSource source) {
        this.source = source;
    }

    @Override
    public final void run() {
        source.q();
    }
}
