/*
 * Retrofit GET calls on the activity endpoint, paged through page and max_results. Both calls
 * suspend and return the raw Response, so callers check the HTTP status before reading the body.
 */
package velrato.android.activity_core.domain.api.activity.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.activity.response.ActivityGetResponse

interface ActivityApiClient {

    /**
     * Sends only sync_from and the paging parameters.
     */
    @GET("activity")
    suspend fun get(
        @Query("sync_from") syncFrom: Long,
        @Query("max_results") maxResults: Int,
        @Query("page") page: Int
    ): Response<ActivityGetResponse>

    /** A coach reading the activities of one club member, in the coach's distance and weight units. */
    @GET("activity")
    suspend fun get(
        @Query("sync_from") syncFrom: Long,
        @Query("max_results") maxResults: Int,
        @Query("page") page: Int,
        @Query("distance_unit") distanceUnit: String,
        @Query("weight_unit") weightUnit: String,
        @Query("member_id") memberId: Long,
        @Query("club_id") clubId: Long
    ): Response<ActivityGetResponse>
}
