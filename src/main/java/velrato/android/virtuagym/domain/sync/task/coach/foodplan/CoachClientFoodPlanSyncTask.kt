/*
 * Looks up the selected coach client when sync is called, blocking the caller, and returns 0 when
 * none is selected or it is not syncable.
 */
package velrato.android.virtuagym.domain.sync.task.coach.foodplan

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/**
 * Downloads the food plans of the selected coach client.
 */
class CoachClientFoodPlanSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var coachClientDownloadFoodPlans: CoachClientDownloadFoodPlans

    override fun sync(): Single<Number> {
        val coachClient = runBlocking { coachClientRepository.findSelectedAsync() }
        if (coachClient == null || !coachClient.isSyncable()) {
            return Single.just(0)
        }
        // Set before the Single is created; the download reads it when subscribed.
        coachClientDownloadFoodPlans.coachClient = coachClient
        // map widens the Long result to Number, the type that SyncTask returns.
        return Single.create(coachClientDownloadFoodPlans).map<Number> { it }
    }
}
