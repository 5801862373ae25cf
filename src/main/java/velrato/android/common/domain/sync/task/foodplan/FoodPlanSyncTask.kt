/*
 * Each subscription blocks its thread in runBlocking while it sends and then downloads food plans,
 * and it emits 0 only when both steps return.
 */
package velrato.android.common.domain.sync.task.foodplan

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject

/** Sends the changed food plans, then downloads the user's food plans. Emits 0. */
class FoodPlanSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var downloadFoodPlans: DownloadFoodPlans
    @Inject lateinit var sendUnSyncedFoodPlans: SendUnSyncedFoodPlans
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    override fun sync(): Single<Number> = Single.create { subscriber ->
        runBlocking {
            try {
                sendUnSyncedFoodPlans.send()
                downloadFoodPlans.download()
                subscriber.onSuccess(0)
            } catch (e: Throwable) {
                Logger.log(e)
                subscriber.onError(e)
            }
        }
    }
}
