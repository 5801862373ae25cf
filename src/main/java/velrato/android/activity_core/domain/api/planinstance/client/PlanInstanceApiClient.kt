/*
 * Retrofit interface that lists plan instances changed since syncFrom, given in seconds. The
 * response is typed as PlanInstanceGetResponse.
 */
package velrato.android.activity_core.domain.api.planinstance.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.planinstance.response.PlanInstanceGetResponse

interface PlanInstanceApiClient {

    /**
     * Null memberId or clubId values are left out of the query string.
     */
    @GET("plan/instance")
    suspend fun get(
        @Query("sync_from") syncFrom: Long,
        @Query("member_id") memberId: Long?,
        @Query("club_id") clubId: Long?
    ): Response<PlanInstanceGetResponse>
}
