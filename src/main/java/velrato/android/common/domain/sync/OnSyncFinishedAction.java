/*
 * Listener that receives the options of each finished sync. It runs onSyncMatched only when those
 * options are identical (==) to the awaited ones, which default to the general SYNC option.
 */
package velrato.android.common.domain.sync;

import rx.functions.Action1;

public abstract class OnSyncFinishedAction implements Action1<SyncOptions> {

    public SyncOptions syncOptions = CommonSyncTimestampTracker.Options.SYNC;

    public OnSyncFinishedAction() {
        //empty
    }
    public OnSyncFinishedAction(SyncOptions syncOptions) {
        this.syncOptions = syncOptions;
    }

    @Override
    public void call(SyncOptions options) {
        if (options == syncOptions) {
            onSyncMatched();
        }
    }

    /** Runs when the awaited sync finished. */
    public void onSyncMatched() {
    }
}
