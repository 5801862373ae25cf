package velrato.android.common.data.api.retrofit

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.common.data.api.response.ApiGetResponseV0

/** The achievements the user has earned. */
interface AchievementInstanceApiClient {

    @GET("v0/achievement/instance")
    suspend fun get(@Query("sync_from") syncFrom: Long, @Query("page") page: Int): Response<ApiGetResponseV0>
}
