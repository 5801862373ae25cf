/*
 * Retrofit interface that reads the heart rate session of one activity, addressed by the
 * activity's remote id.
 */
package velrato.android.activity_core.domain.api.activityheartratesession.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.activityheartratesession.response.ActivityHeartRateGetResponse

interface ActivityHeartRateSessionApiClient {

    @GET("v0/activity/{activity_remote_id}/heart_rate")
    suspend fun get(
        @Path("activity_remote_id") activityRemoteId: Long,
        @Query("member_id") memberId: Long?,
        @Query("club_id") clubId: Long?
    ): Response<ActivityHeartRateGetResponse>
}
