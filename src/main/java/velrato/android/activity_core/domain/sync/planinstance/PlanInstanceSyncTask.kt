/*
 * Syncs plan instances in four awaited steps: new ones are sent, then deletions, then changes.
 * Last, the server's instances are downloaded when fitness club sync is allowed. Each await
 * finishes before the next step starts, and a failing step throws and skips the rest.
 */
package velrato.android.activity_core.domain.sync.planinstance

import kotlinx.coroutines.rx1.await
import rx.Single
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/** Sends new, deleted and changed plan instances, then downloads the server's. */
class PlanInstanceSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var sendUnsyncedPlanInstances: SendUnsyncedPlanInstances
    @Inject lateinit var sendDeletedPlanInstances: SendDeletedPlanInstances
    @Inject lateinit var sendUpdatedPlanInstances: SendUpdatedPlanInstances
    @Inject lateinit var downloadPlanInstances: DownloadPlanInstances
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    override fun sync(): Single<Number> = syncSteps("plan instance sync task finished") {
        Single.create(sendUnsyncedPlanInstances).await()
        Single.create(sendDeletedPlanInstances).await()
        Single.create(sendUpdatedPlanInstances).await()
        // Only the download is gated; the three send steps run whatever this returns.
        if (syncPermissionInteractor.isFitnessClubSyncAllowed()) {
            Single.create(downloadPlanInstances).await()
        }
    }
}
