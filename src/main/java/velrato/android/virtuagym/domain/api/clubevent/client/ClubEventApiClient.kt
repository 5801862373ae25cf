package velrato.android.virtuagym.domain.api.clubevent.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.virtuagym.domain.api.clubevent.response.ClubEventGetResponse

interface ClubEventApiClient {

    /**
     * The booked events of the user changed since syncFrom; coachId and scheduleClubId are left
     * out of the query when null.
     */
    @GET("user/{userId}/event")
    suspend fun get(
        @Path("userId") userId: Long,
        @Query("max_results") maxResults: Int,
        @Query("sync_from") syncFrom: Long,
        @Query("coach_id") coachId: Long?,
        @Query("schedule_club_id") scheduleClubId: Long?,
    ): Response<ClubEventGetResponse>
}
