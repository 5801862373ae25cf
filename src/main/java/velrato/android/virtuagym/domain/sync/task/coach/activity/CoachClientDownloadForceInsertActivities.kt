/*
 * Provides the first-time activity download for one coach client to the
 * DownloadForceInsertActivities base class. It is chosen when the member's ACTIVITY sync timestamp
 * is 0. It matches CoachClientDownloadActivities except for its base class and log text, and
 * coachClient must be assigned before the Single runs.
 */
package velrato.android.virtuagym.domain.sync.task.coach.activity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.sync.activity.DownloadForceInsertActivities
import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp
import rx.SingleSubscriber
import rx.functions.Action1
import javax.inject.Inject

class CoachClientDownloadForceInsertActivities @Inject constructor() : DownloadForceInsertActivities() {

    @Inject lateinit var requester: CoachClientActivityRequester

    lateinit var coachClient: CoachClient

    override suspend fun downloadActivities(): MutableList<Activity> {
        // The requester keeps its target client as state, so it is pointed at this client before
        // fetching.
        requester.coachClient = coachClient
        return requester.getAllActivities().toMutableList()
    }

    /**
     * Uses the same memberId and ACTIVITY key as the normal downloader, so once the timestamp is
     * stored, later runs take the normal path.
     */
    override fun onSuccessAction(singleSubscriber: SingleSubscriber<in Long>): Action1<Int> =
        CoachClientOnSuccessUpdateSyncTimestamp(
                singleSubscriber,
                "Activities force inserted for user ${coachClient.name}",
                coachClient.memberId!!,
                CoachClientSyncTimestampTracker.Options.ACTIVITY)
}
