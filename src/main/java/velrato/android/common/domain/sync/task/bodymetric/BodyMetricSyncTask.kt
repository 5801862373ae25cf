/*
 * Runs the body metric sync as one Rx Single. It sends deleted body metrics, then unsynced ones,
 * then may download server data. It then posts a finished event on SyncBus and reports success to
 * the observer. Any throwable in these steps goes to OnSyncError instead, so no finished event is
 * posted.
 */
package velrato.android.common.domain.sync.task.bodymetric

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single

class BodyMetricSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var sendDeletedBodyMetrics: SendDeletedBodyMetrics
    @Inject
    lateinit var sendUnSyncedBodyMetrics: SendUnSyncedBodyMetrics
    @Inject
    lateinit var downloadBodyMetrics: DownloadBodyMetrics
    @Inject
    lateinit var syncBus: SyncBus
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    override fun sync(): Single<Number> {
        return Single.create<Number> { observer ->
            runBlocking {
                try {
                    Logger.log("Run bodymetric sync task")
                    sendDeletedBodyMetrics.sendDeleted()
                    sendUnSyncedBodyMetrics.sendUnSynced()

                    // Coaches never download here; other users download only when progress tracker
                    // sync is allowed, which is always true while logged out.
                    if (!userDetails.hasCoachingFeatures) {
                        //Ensure that we only download from the server if we are allowed to
                        // Only sync body metrics on download for non-coaches, which are allowed to sync
                        if (syncPermissionInteractor.isProgressTrackerSyncAllowed()) {
                            downloadBodyMetrics.download()
                        }
                    }

                    // This event is posted even when the download was skipped, so it doesn't show
                    // whether server data arrived.
                    syncBus.postSyncFinished(CommonSyncTimestampTracker.Options.BODYMETRIC)
                    OnSuccessLogTime<Any>(observer, "bodymetric sync task finished").call()
                } catch (throwable: Throwable) {
                    OnSyncError(observer).call(throwable)
                }
            }
        }
    }
}
