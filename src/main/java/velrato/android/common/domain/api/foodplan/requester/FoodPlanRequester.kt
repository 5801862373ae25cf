/*
 * Builds the food plan fetch from the stored sync time: getFoodPlan reads the FOOD_PLAN timestamp
 * from CommonSyncTimestampTracker on each call and passes it to the food plan API's get, and
 * getFoodPlans sends that response through toEntities with foodPlanMapper. The lateinit fields
 * must be injected before either method runs, or the first access throws
 * UninitializedPropertyAccessException.
 */
package velrato.android.common.domain.api.foodplan.requester

import velrato.android.common.extensions.toEntities
import retrofit2.Response
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.api.foodplan.response.FoodPlanGetResponse
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Fetches the user's food plans changed since the last food plan sync. */
open class FoodPlanRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var foodPlanMapper: FoodPlanMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /**
     * Open, and getFoodPlans calls it, so an override changes both methods. It reads the sync
     * timestamp but never updates it.
     */
    open suspend fun getFoodPlan(): Response<FoodPlanGetResponse> {
        val createdAfter = CommonSyncTimestampTracker
            .forOption(CommonSyncTimestampTracker.Options.FOOD_PLAN)
            .getLastSyncTimestamp()
        return retrofitApiClient.foodPlanApi.value.get(createdAfter)
    }

    /** The fetched food plans as entities. */
    suspend fun getFoodPlans(): List<Any> = getFoodPlan().toEntities(foodPlanMapper)
}
