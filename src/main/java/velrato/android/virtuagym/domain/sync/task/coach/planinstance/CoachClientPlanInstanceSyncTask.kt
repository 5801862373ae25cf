/*
 * Downloads plan instances for the coach client currently marked as selected, then records that
 * client's plan-instance sync timestamp. sync() blocks on the coroutine, logs any failure instead
 * of passing it on, and emits success 0 either way.
 */
package velrato.android.virtuagym.domain.sync.task.coach.planinstance

import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp
import kotlinx.coroutines.rx1.await
import kotlinx.coroutines.runBlocking
import rx.Single
import javax.inject.Inject

/**
 * Syncs plan instances just for the selected client
 */
class CoachClientPlanInstanceSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var repository: CoachClientRepository
    @Inject lateinit var coachClientDownloadPlanInstances: CoachClientDownloadPlanInstances

    public override fun sync(): Single<Number> = Single.create { subscriber ->
        runBlocking {
            // Because Throwable is caught, a failed download or a missing localMemberId still ends
            // in onSuccess.
            try {
                downloadPlanInstancesForSelectedCoachClient()
            } catch (e: Throwable) {
                Logger.log(e)
            }
            subscriber.onSuccess(0)
        }
    }

    suspend fun downloadPlanInstancesForSelectedCoachClient() {
        val coachClient = repository.findSelectedAsync()
        // With no selected client, or one whose isSelected flag is off, nothing is downloaded or
        // timestamped.
        if (coachClient == null || !coachClient.isSelected) return

        // This must come before the Single is created, since the download's overrides read
        // coachClient.
        coachClientDownloadPlanInstances.coachClient = coachClient
        // Suspends until the download Single completes. An error here skips the timestamp update
        // below.
        Single.create(coachClientDownloadPlanInstances).await()

        // Built with a null subscriber and invoked directly, only after the download above has
        // finished.
        val coachClientSyncTimestampUpdater =
            CoachClientOnSuccessUpdateSyncTimestamp<Any>(
                null,
                "coach client plan instance sync finished",
                coachClient.localMemberId!!, CoachClientSyncTimestampTracker.Options.PLAN_INSTANCE
            )
        coachClientSyncTimestampUpdater.call()
    }
}
