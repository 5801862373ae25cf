package velrato.android.common.domain.sync.task.fooddefinition

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.domain.api.foodportion.request.FoodPortionApiRequestPut
import velrato.android.common.domain.api.foodportion.requestbody.FoodPortionJsonRequestBody
import velrato.android.common.domain.api.foodportion.requester.FoodPortionRequester
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionRepository
import velrato.android.common.domain.db.foodportion.FoodPortionDataMapper
import velrato.android.common.domain.db.foodportion.FoodPortionRepository
import velrato.android.common.domain.db.foodportion.operation.DeleteFoodPortion
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import javax.inject.Inject

/**
 * Pushes every food portion that has no remote id yet to the API and stores the id the API gives
 * back.
 */
class SendUnSyncedFoodPortions @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var repository: FoodPortionRepository
    @Inject lateinit var requester: FoodPortionRequester
    @Inject lateinit var dataMapper: FoodPortionDataMapper
    @Inject lateinit var foodDefinitionRepository: FoodDefinitionRepository

    override fun call(subscriber: SingleSubscriber<in Any>) {
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.raw("SELECT p.* FROM food_portion p LEFT JOIN food_definition d ON p.local_food_id = d._id WHERE p.portion_id is null " +
                "OR p.portion_id = " + FoodPortion.UNSYNCED_PORTION_ID + " " + "AND d.url_id is not NULL")
        // Each portion is handled on its own, and failures are recovered per portion, so one
        // failing request doesn't fail the whole sync.
        SelectDatabaseOperation(queryBuilder.build())
            .toSingle()
            .map(MapCursorToEntitiesFunction(repository.mapper))
            .flatMap(SendFoodPortionsAsPutRequests())
            .subscribe(OnSuccessLogTime<Any>(subscriber, "unsynced food portions synced"), OnSyncError(subscriber))
    }

    /**
     * Sends every un-synced food portion with a PUT request for the food definition it belongs to.
     */
    inner class SendFoodPortionsAsPutRequests : Func1<List<FoodPortion>, Single<*>> {
        override fun call(foodPortions: List<FoodPortion>): Single<*> {
            val requests = ArrayList<Single<*>>(foodPortions.size)
            for (request in foodPortions.map { it -> PutFoodPortionAction(it) }) {
                // The definition is loaded first because the PUT request is built from the
                // definition, not only from the portion.
                requests.add(foodDefinitionRepository.getById(request.foodPortion.localFoodId).flatMap(request))
            }
            return requester.zipSingles(requests);
        }

        /**
         * 1. Sends a PUT to save the portion on the API, if the food definition of the portion has a url id
         * 2a. If the response is OK, update the local SQLite with the remoteId of the portion just saved
         * 2b. If the request fails with a not found or custom error, then the portion is deleted locally
         */
        inner class PutFoodPortionAction(val foodPortion: FoodPortion) : Func1<FoodDefinition?, Single<*>> {
            override fun call(foodDefinition: FoodDefinition?): Single<*> {
                // With no definition or no url id, nothing is sent. The portion keeps its unsynced
                // state and is picked up again on the next run.
                var request: Single<*> = Single.just(0)
                if (foodDefinition != null && foodDefinition.urlId != null) {
                    val requestBody = FoodPortionJsonRequestBody(foodPortion)
                    request = requester.sendRequest(FoodPortionApiRequestPut(requestBody, foodDefinition))
                            .flatMap(UpdateLocalFoodPortionWithRemoteId(foodPortion))
                            .onErrorResumeNext { throwable ->
                                if (throwable is HttpError && throwable.isNotFoundOrCustomError) {
                                    // Not-found or custom errors are treated as permanent, so the
                                    // local portion is removed instead of being retried forever.
                                    return@onErrorResumeNext DeleteFoodPortion(foodPortion).toSingle();
                                }
                                // Any other error is swallowed so the zipped sync can still
                                // succeed. The portion stays unsynced and is retried later.
                                Single.just(0);
                            }
                }
                return request
            }
        }
    }

    /**
     * When the response of the PUT comes back, we read the portion id that has been saved on the API from the
     * returned body and we update the local food portion with that id.
     *
     * If the body doesn't have the expected JSON format, we delete the local food portion.
     */
    inner class UpdateLocalFoodPortionWithRemoteId(val foodPortion: FoodPortion) : Func1<ApiResponse, Single<*>> {

        override fun call(apiResponse: ApiResponse): Single<*> {
            try {
                val jsonObject = JSONObject(apiResponse.responseBody)
                val result = jsonObject.getJSONObject("result")
                // For a body like {"result":{"portion_id":42}}, the remote id becomes 42L. A
                // missing key or a non-JSON body throws JSONException.
                val remoteId = result.getInt("portion_id").toLong()

                return dataMapper.setRemoteId(foodPortion, remoteId)

            } catch (e: JSONException) {
                Logger.log(e);

                // Without a readable remote id, the portion can't be linked to the API, so it is
                // deleted locally.
                return DeleteFoodPortion(foodPortion)
                        .toSingle()
            }
        }

    }

}
