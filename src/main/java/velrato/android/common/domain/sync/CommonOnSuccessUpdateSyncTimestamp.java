/*
 * Success callback for a sync stream that records the sync time, then logs the duration and
 * notifies the subscriber. The timestamp is taken when the object is built, not when the callback
 * fires, so it marks the start of the sync. Through the Action0, Action1, Func2 and FuncN
 * interfaces, every entry point leads into call().
 */
package velrato.android.common.domain.sync;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.data.unit.Timestamp;

import rx.SingleSubscriber;
import rx.functions.Func2;
import rx.functions.FuncN;

public class CommonOnSuccessUpdateSyncTimestamp extends OnSuccessLogTime implements FuncN, Func2 {

    public CommonSyncTimestampTracker.Options options;
    public Timestamp timestamp = Timestamp.Companion.now();
    public Long lastSyncTime = null;

    public CommonOnSuccessUpdateSyncTimestamp(SingleSubscriber<? super Long> subscriber, String name, CommonSyncTimestampTracker.Options options) {
        super(subscriber, name);
        this.options = options;
    }

    public CommonOnSuccessUpdateSyncTimestamp(SingleSubscriber<? super Long> subscriber, String name, CommonSyncTimestampTracker.Options options, Long lastSyncTime) {
        super(subscriber, name);
        this.options = options;
        this.lastSyncTime = lastSyncTime;
    }

    @Override
    public Object call(Object... args) {
        call();
        return 0;
    }

    @Override
    public Object call(Object o, Object o2) {
        call();
        return 0;
    }

    @Override
    public void call() {
        // A positive lastSyncTime goes to the tracker together with the captured timestamp; null,
        // zero or negative writes the captured timestamp directly under the options key.
        if (lastSyncTime != null && lastSyncTime > 0) {
            CommonSyncTimestampTracker.updateSyncTimestamp(options, lastSyncTime, timestamp);
        } else {
            VelratoAppBase.instance.setLastSyncTime(options.getKey(), timestamp.getMillis());
        }
        super.call();
    }
}
