/*
 * Reads a value from the selector's player into results[0] and then releases the latch, letting a
 * thread blocked in await pick up the value.
 */
package display.listeners;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;

import java.util.concurrent.CountDownLatch;

public final class TrackCaptureRunnable implements Runnable {
    public final ExoPlayerVideoDisplayComponent.OfflineTrackSelector selector;
    public final Object[] results;
    public final CountDownLatch latch;

    @Override
    public final void run() {
        results[0] = selector.this$0.exoPlayer.n();

        // Comes after the write so that, once await returns, the waiter sees results[0] filled.
        latch.countDown();
    }

    public TrackCaptureRunnable(ExoPlayerVideoDisplayComponent.OfflineTrackSelector selector, Object[] results, CountDownLatch latch) {
        this.selector = selector;
        this.results = results;
        this.latch = latch;
    }
}
