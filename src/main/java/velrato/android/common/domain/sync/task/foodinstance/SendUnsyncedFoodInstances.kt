/*
 * Uploads new or edited food instances. It selects rows that either have no remote id and are not
 * deleted or are flagged dirty, provided they have a food_id, and sends each as a PUT request. The
 * inst_id in the response's result object is written back to the local row together with dirty =
 * 0. A response without a readable inst_id deletes the local row. A non-positive id fails that
 * row's Single instead.
 */
package velrato.android.common.domain.sync.task.foodinstance

import android.content.ContentValues
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.http.HttpResponse
import velrato.android.common.domain.api.foodinstance.request.FoodInstanceApiRequestPut
import velrato.android.common.domain.api.foodinstance.requestbody.FoodInstanceJsonRequestBody
import velrato.android.common.domain.api.foodinstance.requester.FoodInstanceRequester
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.db.foodinstance.FoodInstanceRepository
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

class SendUnsyncedFoodInstances @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var foodInstanceRequester: FoodInstanceRequester
    @Inject lateinit var foodInstanceDataMapper: FoodInstanceDataMapper
    @Inject lateinit var foodInstanceRepository: FoodInstanceRepository

    override fun call(o: SingleSubscriber<in Any>) {
        val onSyncStep = OnSuccessLogTime<Any>(o, "unsynced food instances synced")
        val onSyncError = OnSyncError(o)
        // Dirty rows are included even when they already have an inst_id. Rows with an empty or
        // null food_id are skipped. Rows come oldest edit first, which is the order the requests
        // are built in.
        foodInstanceRepository.select(SqlQueryBuilder()
                .raw("SELECT * FROM food_instance WHERE ((inst_id is null and deleted=0) OR dirty = 1) AND (food_id != \"\"  AND food_id IS NOT NULL) ORDER BY timestamp_edit")
                .build())
                .flatMap(SendFoodInstancesAsPutRequests())
                .subscribe(onSyncStep, onSyncError)
    }

    inner class SendFoodInstancesAsPutRequests : Func1<List<FoodInstance>, Single<*>> {
        override fun call(foodInstances: List<FoodInstance>): Single<*> {
            val singles = ArrayList<Single<*>>()

            for (i in foodInstances.indices) {
                val foodInstance = foodInstances[i]
                // The requester's mapper must be injected before a request body is built
                foodInstanceRequester.foodInstanceMapper
                // Each row gets its own PUT whose response flows into
                // UpdateLocalFoodInstanceWithRemoteId for that same row.
                singles.add(foodInstanceRequester.sendRequest(FoodInstanceApiRequestPut(FoodInstanceJsonRequestBody(foodInstance)))
                        .flatMap(UpdateLocalFoodInstanceWithRemoteId(foodInstance)))
            }

            return foodInstanceRequester.zipSingles(singles)
        }

        inner class UpdateLocalFoodInstanceWithRemoteId(var foodInstance: FoodInstance) : Func1<ApiResponse, Single<*>> {
            override fun call(apiResponse: ApiResponse): Single<*> {
                // Stays null when the body is not valid JSON or lacks result or inst_id, because
                // each of these throws JSONException.
                var remoteId: Long? = null
                val httpResponse: HttpResponse = apiResponse
                try {
                    val responseBody = httpResponse.responseBody
                    Logger.log(httpResponse.requestUrl, "Request URL")
                    Logger.log(responseBody, "Response JSON")

                    val jsonObject = JSONObject(responseBody)
                    // For example, a body of {"result":{"inst_id":42}} yields 42.
                    remoteId = jsonObject.getJSONObject("result").getLong("inst_id")
                } catch (e: JSONException) {
                    Logger.log(e)
                }

                if (remoteId == null) {
                    // With no remote id recovered, the local row is removed rather than left to be
                    // resent.
                    return foodInstanceDataMapper.deleteFoodInstance(foodInstance)
                } else {
                    // A value of 0 or below fails only this row's chain. The row keeps its old
                    // state and is selected again on the next run.
                    if (remoteId <= 0L) {
                        return Single.error<Int>(Throwable("Invalid food instance remote id : $remoteId"))
                    }
                    // Only inst_id and dirty are written. The row is matched by local _id because
                    // it may have had no inst_id before this upload.
                    val values = ContentValues()
                    values.put("inst_id", remoteId)
                    values.put("dirty", 0)
                    return foodInstanceDataMapper.updateFoodInstance(values,
                            foodInstanceDataMapper.getEntityIdSelection("_id", foodInstance.id),
                            foodInstanceDataMapper.getEntityIdArgs(foodInstance.id))
                }
            }
        }
    }
}
