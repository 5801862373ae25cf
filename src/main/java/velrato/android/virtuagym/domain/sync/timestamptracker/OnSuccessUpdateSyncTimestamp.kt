/*
 * A success callback that records the current time as the last sync time under the option's key
 * and then runs OnSuccessLogTime's own handling.
 */
package velrato.android.virtuagym.domain.sync.timestamptracker

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.OnSuccessLogTime
import rx.SingleSubscriber

open class OnSuccessUpdateSyncTimestamp(
    subscriber: SingleSubscriber<in Long>?,
    s: String,
    val options: SyncTimestampTracker.Options
) : OnSuccessLogTime<Any>(subscriber, s) {
    override fun call() {
        var ts: Timestamp = Timestamp.now()!!
        // Stored before super.call, so the new time is saved before the subscriber is notified.
        VelratoAppBase.instance.setLastSyncTime(options.key, ts.getMillis())
        super.call()
    }
}
