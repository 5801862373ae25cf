/*
 * Suspending Retrofit calls, served by the monolith instance, read a club's events and its
 * schedule filter options; the club id always goes in the path.
 */
package velrato.android.common.data.api.retrofit

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.domain.api.schedule.response.ScheduleEventsGetResponse
import velrato.android.common.domain.api.schedule.response.ScheduleFilterGetResponse

/** A club's class schedule. Days are formatted as yyyy-MM-dd. */
interface ScheduleApiClient {

    /**
     * The range bounds are plain strings, sent unchanged as start and end.
     */
    @GET("v1/club/{clubId}/events")
    suspend fun getEventsInRange(
        @Path("clubId") clubId: Number,
        @Query("start") startTime: String,
        @Query("end") endTime: String
    ): Response<ScheduleEventsGetResponse>

    /**
     * A single event comes back in the same response type as a range of events.
     */
    @GET("v1/club/{clubId}/events/{eventId}")
    suspend fun getEvent(@Path("clubId") clubId: Number, @Path("eventId") eventId: String): Response<ScheduleEventsGetResponse>

    @GET("v1/club/{clubId}/schedule/filter")
    suspend fun getScheduleFilterOptions(@Path("clubId") clubId: Number): Response<ScheduleFilterGetResponse>
}
