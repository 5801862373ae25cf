/*
 * Pushes local deletions to the server. It selects food_instance rows marked deleted that already
 * have a remote id, sends a delete request for each, and removes the local row only after its
 * request succeeds. Rows that were never uploaded, with a null or zero inst_id, are not sent by
 * this task. The combined result is reported through OnSuccessLogTime, and failures through
 * OnSyncError.
 */
package velrato.android.common.domain.sync.task.foodinstance

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.api.foodinstance.request.FoodInstanceApiRequestDelete
import velrato.android.common.domain.api.foodinstance.requester.FoodInstanceRequester
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.db.foodinstance.FoodInstanceRepository
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

class SendDeletedFoodInstances @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var foodInstanceRequester: FoodInstanceRequester
    @Inject lateinit var foodInstanceRepository: FoodInstanceRepository
    @Inject lateinit var foodInstanceDataMapper: FoodInstanceDataMapper

    override fun call(o: SingleSubscriber<in Any>) {
        val onSyncStep = OnSuccessLogTime<Any>(o, "deleted food instances deleted")
        val onSycError = OnSyncError(o)

        // Selects rows with deleted = 1 whose inst_id is neither null nor 0, so only instances the
        // server knows about are sent.
        foodInstanceRepository.select(SqlQueryBuilder()
                .selectAll()
                .from("food_instance")
                .where("inst_id").isNotNull()
                .and("inst_id").notEqualTo(0)
                .and("deleted").equalTo(1).build())
                .flatMap(SendFoodInstancesAsDeleteRequests())
                .subscribe(onSyncStep, onSycError)
    }

    /**
     * Builds one request-then-delete chain per selected row and combines them with zipSingles.
     */
    inner class SendFoodInstancesAsDeleteRequests : Func1<List<FoodInstance>, Single<*>> {
        override fun call(foodInstances: List<FoodInstance>): Single<*> {
            val singles = ArrayList<Single<*>>()

            for (i in foodInstances.indices) {
                val foodInstance = foodInstances[i]
                // flatMap chains the local delete after the request. If the request's Single
                // errors, that row's local delete never runs and the row stays for the next run.
                singles.add(foodInstanceRequester.sendRequest(FoodInstanceApiRequestDelete(foodInstance))
                        .flatMap(DeleteLocalFoodInstance(foodInstance)))
            }

            return foodInstanceRequester.zipSingles(singles)
        }
    }

    inner class DeleteLocalFoodInstance(var foodInstance: FoodInstance) : Func1<ApiResponse, Single<*>> {
        /**
         * The response content is not inspected. Any successful response leads to removing the
         * local row.
         */
        override fun call(apiResponse: ApiResponse): Single<*> {
            return deleteInstance()
        }

        fun deleteInstance(): Single<*> {
            return foodInstanceDataMapper.deleteFoodInstance(foodInstance)
        }
    }
}
