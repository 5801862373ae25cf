/*
 * Fetches a coached client's food plan through the base requester's retrofit client, limited by
 * the client's last food-plan sync time in seconds. coachClient must be assigned before
 * getFoodPlan is called, and its localId and memberId are force-unwrapped.
 */
package velrato.android.coaching.domain.api.client.requester

import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.api.foodplan.response.FoodPlanGetResponse
import retrofit2.Response
import javax.inject.Inject

/**
 * Coach client specific requester.
 */
class CoachClientFoodPlanRequester @Inject constructor() : FoodPlanRequester() {
    lateinit var coachClient: CoachClient

    override suspend fun getFoodPlan(): Response<FoodPlanGetResponse> {
        val limit = CoachClientSyncTimestampTracker
            .getLastSyncTimestamp(CoachClientSyncTimestampTracker.Options.FOOD_PLAN, coachClient.localId!!)
            .toSeconds()
        // The member id and club id decide whose plan the API returns.
        return retrofitApiClient.foodPlanApi.value.get(
            limit,
            coachClient.memberId!!,
            coachClient.clubId
        )
    }
}
