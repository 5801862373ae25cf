/*
 * Runnable whose run does nothing but call t on the DASH media source it holds.
 */
package app.exoplayer.dash.tasks;

import com.google.android.exoplayer2.source.dash.DashMediaSource;

public final class DashManifestRefreshTask implements Runnable {
    public final DashMediaSource source;

    public DashManifestRefreshTask(DashMediaSource source) {
        this.source = source;
    }

    @Override
    public final void run() {
        source.t();
    }
}
