/*
 * Suspending Retrofit calls for one user's habits in one club, served by the microservices
 * Retrofit instance that RetrofitApiClient builds on first use; habits are listed page by page,
 * new ones are posted, and existing ones are put by guid.
 */
package velrato.android.common.data.api.retrofit

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.domain.api.habit.requestbody.HabitPutRequestBody
import velrato.android.common.domain.api.habit.requestbody.HabitRequestBody
import velrato.android.common.domain.api.habit.response.HabitPostResponse
import velrato.android.common.domain.api.habit.response.HabitsGetResponse

/** The microservices API: habits of a user within a club. */
interface MainApiClient {

    /**
     * Returns one page of at most limit habits; clubId and userId fill the path, while syncFrom,
     * page and limit go in the query string.
     */
    @GET("clubs/{clubId}/users/{userId}/habits")
    suspend fun getHabitsAsync(
        @Path("clubId") clubId: Long,
        @Path("userId") userId: Long,
        @Query("sync_from") syncFrom: Long,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Response<HabitsGetResponse>

    /**
     * Creates a habit; its response has the same type as the put's.
     */
    @POST("clubs/{clubId}/users/{userId}/habits")
    suspend fun postHabitAsync(
        @Body body: HabitRequestBody,
        @Path("clubId") clubId: Long,
        @Path("userId") userId: Long
    ): Response<HabitPostResponse>

    /**
     * Updates the habit named by guid in the path, using a body type of its own.
     */
    @PUT("clubs/{clubId}/users/{userId}/habits/{guid}")
    suspend fun putHabitAsync(
        @Body body: HabitPutRequestBody,
        @Path("clubId") clubId: Long,
        @Path("userId") userId: Long,
        @Path("guid") guid: String
    ): Response<HabitPostResponse>
}
