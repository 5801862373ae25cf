/*
 * Runnable that sets S2 on an HLS sample stream wrapper and then calls x, so x runs with that flag
 * already true.
 */
package app.exoplayer.hls.tasks;

import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;

public final class HlsPrepareTask implements Runnable {
    public final HlsSampleStreamWrapper wrapper;

    public HlsPrepareTask(HlsSampleStreamWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        wrapper.S2 = true;
        wrapper.x();
    }
}
