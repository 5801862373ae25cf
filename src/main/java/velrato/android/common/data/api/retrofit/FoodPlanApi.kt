package velrato.android.common.data.api.retrofit

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.common.domain.api.foodplan.response.FoodPlanGetResponse

/** Food plans of the monolith API (v0). Times are Unix seconds. */
interface FoodPlanApi {

    @GET("v0/foodplan")
    suspend fun get(@Query("sync_from") createdAfter: Long): Response<FoodPlanGetResponse>

    /** A coach reading the food plans of one club member. */
    @GET("v0/foodplan")
    suspend fun get(
        @Query("sync_from") createdAfter: Long,
        @Query("member_id") memberId: Number,
        @Query("club_id") clubId: Number
    ): Response<FoodPlanGetResponse>
}
