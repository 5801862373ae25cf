/*
 * Sends a delete request by remote id for each plan instance the repository reports as deleted. It
 * waits for each answer before the next request, so requests go out one at a time. The local
 * instance is removed only after the server answers with success or not found.
 */
package velrato.android.activity_core.domain.sync.planinstance

import kotlinx.coroutines.rx1.await
import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.planinstance.request.PlanInstanceApiRequestDelete
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.db.planinstance.operation.DeletePlanInstancesByLocalId
import velrato.android.common.domain.sync.task.runSyncSteps
import java.net.HttpURLConnection
import javax.inject.Inject

/** Sends the plan instances deleted on this device; once the server has them they are removed locally. */
class SendDeletedPlanInstances @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var planInstanceRepository: PlanInstanceRepository
    @Inject lateinit var planInstanceRequester: PlanInstanceRequester
    @Inject lateinit var planInstanceDataMapper: PlanInstanceDataMapper
    @Inject lateinit var activityDataMapper: ActivityDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any>) = runSyncSteps(singleSubscriber, "user deleted plan instances synced") {
        planInstanceRepository.findDeleted().forEach { planInstance ->
            val result = planInstanceRequester.sendRequest(PlanInstanceApiRequestDelete(planInstance.remoteId!!)).await()
            // A 404 counts as done because the server no longer has the instance, so it is removed
            // locally too. Any other failure leaves the local instance in place.
            if (result.isSuccess() || result.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                // Removes just this one instance, right after its own request.
                DeletePlanInstancesByLocalId(listOf(planInstance)).execute()
            }
        }
    }
}
