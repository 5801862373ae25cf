package velrato.android.virtuagym.domain.sync.timestamptracker.coach

import rx.SingleSubscriber
import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.OnSuccessLogTime

/**
 * On success, stores the sync time of the given kind of data for one coach client, then logs the
 * duration and signals the subscriber.
 */
class CoachClientOnSuccessUpdateSyncTimestamp<ActionType>(
    subscriber: SingleSubscriber<in Long>?,
    name: String,
    private val memberId: Long,
    private val options: CoachClientSyncTimestampTracker.Options
) : OnSuccessLogTime<ActionType>(subscriber, name) {

    override fun call() {
        CoachClientSyncTimestampTracker.setTimestamp(options, memberId, Timestamp.now())
        super.call()
    }
}
