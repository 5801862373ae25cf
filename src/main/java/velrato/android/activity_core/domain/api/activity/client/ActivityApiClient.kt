package velrato.android.activity_core.domain.api.activity.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.activity.response.ActivityGetResponse

interface ActivityApiClient {

    @GET("activity")
    suspend fun get(
        @Query("sync_from") syncFrom: Long,
        @Query("max_results") maxResults: Int,
        @Query("page") page: Int
    ): Response<ActivityGetResponse>
}
