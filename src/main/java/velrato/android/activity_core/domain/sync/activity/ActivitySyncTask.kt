/*
 * Runs the activity sync as steps inside syncSteps, wrapping each step in a Single and awaiting it
 * before the next one starts. The three send steps always run. The download runs only when fitness
 * club sync is allowed, and the ACTIVITY sync timestamp decides between the full insert and the
 * incremental download. The finish event is posted on the SyncBus whether or not a download ran.
 */
package velrato.android.activity_core.domain.sync.activity

import kotlinx.coroutines.rx1.await
import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Sends the local activity changes (deleted, new, updated) and then downloads the server's; the
 * first download (no sync timestamp yet) inserts everything.
 */
class ActivitySyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var sendDeletedActivities: SendDeletedActivities
    @Inject lateinit var sendUnSyncedActivities: SendUnSyncedActivities
    @Inject lateinit var sendUpdatedActivities: SendUpdatedActivities
    @Inject lateinit var downloadActivities: DownloadActivities
    @Inject lateinit var downloadForceInsertActivities: DownloadForceInsertActivities
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    override fun sync(): Single<Number> = syncSteps("activity sync task finished") {
        Logger.log("Run activity sync task")
        // Local deletions go first, then new activities, then updates. If an awaited step fails,
        // its error is thrown here and the later steps do not run.
        Single.create(sendDeletedActivities).await()
        Single.create(sendUnSyncedActivities).await()
        Single.create(sendUpdatedActivities).await()

        if (syncPermissionInteractor.isFitnessClubSyncAllowed()) {
            val lastSync = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY).getMillis()
            // A timestamp of 0 ms means no activity sync has finished yet, so the full insert is
            // used. Any other value, such as 5000, uses the incremental download.
            if (lastSync == 0L) {
                Single.create(downloadForceInsertActivities).await()
            } else {
                Single.create(downloadActivities).await()
            }
        }

        // This post is reached only when no earlier step threw.
        syncBus.postSyncFinished(CommonSyncTimestampTracker.Options.ACTIVITY)
    }
}
