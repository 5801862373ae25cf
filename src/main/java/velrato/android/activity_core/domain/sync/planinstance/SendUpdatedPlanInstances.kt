/*
 * Sends every dirty, undeleted plan instance as a PUT to its remote id, one request at a time. It
 * clears the dirty flag of each instance that the server accepted or reported as not found.
 * Instances whose request fails any other way keep their flag.
 */
package velrato.android.activity_core.domain.sync.planinstance

import kotlinx.coroutines.rx1.await
import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.planinstance.request.PlanInstanceApiRequestPut
import velrato.android.activity_core.domain.api.planinstance.requestbody.PlanInstanceJsonRequestBody
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.common.domain.sync.task.runSyncSteps
import java.net.HttpURLConnection
import javax.inject.Inject

/** Sends the changed plan instances that the server already knows; sent ones are marked clean. */
class SendUpdatedPlanInstances @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var planInstanceRepository: PlanInstanceRepository
    @Inject lateinit var planInstanceDataMapper: PlanInstanceDataMapper
    @Inject lateinit var planInstanceRequester: PlanInstanceRequester

    override fun call(singleSubscriber: SingleSubscriber<in Any>) = runSyncSteps(singleSubscriber, "user updated plan instances synced") {
        planInstanceRepository.getDirtyUndeletedPlanInstances().forEach { planInstance ->
            val request = PlanInstanceApiRequestPut(PlanInstanceJsonRequestBody(planInstance), planInstance.remoteId!!)
            val result = planInstanceRequester.sendRequest(request).await()
            // Same rule as for deletions: success or 404 both count as handled.
            if (result.isSuccess() || result.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                planInstanceDataMapper.clearDirtyFlag(planInstance)
            }
        }
    }
}
