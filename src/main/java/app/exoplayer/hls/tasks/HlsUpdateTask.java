/*
 * Runnable that only calls x on an HLS sample stream wrapper, leaving S2 as it is.
 */
package app.exoplayer.hls.tasks;

import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;

public final class HlsUpdateTask implements Runnable {
    public final HlsSampleStreamWrapper wrapper;

    public HlsUpdateTask(HlsSampleStreamWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        wrapper.x();
    }
}
