package velrato.android.activity_core.domain.sync.planinstance

import android.content.ContentValues

import velrato.android.activity_core.domain.api.planinstance.request.PlanInstanceApiRequestPut
import velrato.android.activity_core.domain.api.planinstance.requestbody.PlanInstanceJsonRequestBody
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.operation.SetRemotePlanInstanceId
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.db.planinstance.operation.DeletePlanInstancesByLocalId
import velrato.android.activity_core.domain.db.planinstance.operation.UpdatePlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.rx1.await
import velrato.android.logging.Logger

import java.net.HttpURLConnection

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

import org.json.JSONException
import org.json.JSONObject

import rx.Single
import rx.SingleSubscriber

/**
 * Synchronously sends all unsynced plan instances to the server.
 * Corresponding plan instance remote IDs are then updated or the locally created plan instance is deleted.
 *
 * Note: this is a synchronized operation and should be called outside the UI thread. The call
 * method will 'block' and wait until all unsynced plan instances have been pushed to the server.
 */
class SendUnsyncedPlanInstances @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var planInstanceRepository: PlanInstanceRepository
    @Inject lateinit var planInstanceRequester: PlanInstanceRequester
    @Inject lateinit var planInstanceDataMapper: PlanInstanceDataMapper
    @Inject lateinit var activityDataMapper: ActivityDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any?>) {
        val onSuccess = OnSuccessLogTime<Any>(singleSubscriber, "user unsynced plan instances synced")
        val onError = OnSyncError(singleSubscriber)

        // Blocks the calling thread until every dirty instance has been handled, so onSuccess
        // fires only after all sends have finished.
        runBlocking {
            try {
                val planInstances = planInstanceRepository.getDirtyPlanInstances()

                runBlocking {
                    planInstances.forEach { planInstance ->
                        sendUnsyncedPlanInstance(planInstance)
                    }
                }

                onSuccess.call()
            } catch (e: Throwable) {
                Logger.log(e)
                onError.call(e)
            }
        }
    }

    suspend fun sendUnsyncedPlanInstance(planInstance: PlanInstance) {
        val request = PlanInstanceApiRequestPut(
                PlanInstanceJsonRequestBody(planInstance),
                0L
        )
        val result = planInstanceRequester.sendRequest(request).await()

        if (result.isSuccess()) {
            // A malformed body or a missing result.plan_instance_id throws JSONException, which is
            // turned into null here.
            val remoteId = try {
                Logger.log(result.requestUrl, "Request URL")
                Logger.log(result.responseBody, "Response JSON")
                val body = JSONObject(result.responseBody)
                val response = body.getJSONObject("result")
                response.getLong("plan_instance_id")
            } catch (e: JSONException) {
                Logger.log(e)
                null
            }

            if (remoteId == null) {
                // No remote id could be read from the response, so the local plan instance is deleted.
                DeletePlanInstancesByLocalId(listOf(planInstance)).execute()
            } else {
                try {
                    // success, so lets update the plan instance + activity datamappers
                    updateRemoteIds(planInstance, remoteId)
                } catch (e: Throwable) {
                    Logger.log("Something went wrong when updating plan instance remote id's " +
                            "planInstance remote id: " + planInstance.planInstanceRemoteId +
                            " error: " + e.stackTraceToString())
                }
            }
            // This runs after both branches, so a successful response is not resent even when the
            // remote id update failed and was only logged.
            planInstanceDataMapper.clearDirtyFlag(planInstance)
        }

        // Any other failing status leaves the dirty flag set, so the instance is sent again on a
        // later sync.
        if (result.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND || result.getStatusCode() == 420) {
            // 404 and 420 responses also clear the dirty flag.
            planInstanceDataMapper.clearDirtyFlag(planInstance)
        }
    }

    suspend fun updateRemoteIds(planInstance: PlanInstance, planInstanceRemoteId: Long) {
        // A zero or negative id is rejected. The caller catches and logs the throwable, and the
        // dirty flag is still cleared.
        if (planInstanceRemoteId <= 0) {
            return throw Throwable("Invalid plan instance remote id : $planInstanceRemoteId")
        }
        val values = ContentValues()
        values.put("plan_inst_id", planInstanceRemoteId)

        // Needs a local id. A null id throws here and is caught and logged like the other update
        // failures.
        val existingPlanInstance = planInstance.id!!

        // update the plan instance data mapper
        UpdatePlanInstance(
                values,
                planInstanceDataMapper.getEntityIdSelection("_id", existingPlanInstance),
                planInstanceDataMapper.getEntityIdArgs(existingPlanInstance)
        ).execute()


        // Set the remote plan instance id on the activities of this plan instance
        SetRemotePlanInstanceId(planInstance, planInstanceRemoteId).execute()
    }
}
