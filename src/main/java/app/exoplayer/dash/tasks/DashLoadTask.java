/*
 * Runnable that, when run, calls r with false on the DASH media source it holds.
 */
package app.exoplayer.dash.tasks;

import com.google.android.exoplayer2.source.dash.DashMediaSource;

public final class DashLoadTask implements Runnable {
    public final DashMediaSource source;

    public DashLoadTask(DashMediaSource source) {
        this.source = source;
    }

    @Override
    public final void run() {
        source.r(false);
    }
}
