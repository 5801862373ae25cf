/*
 * A Retrofit service that fetches earned achievements one page at a time from a sync point.
 * Callers pick the page and get back the whole Response.
 */
package velrato.android.common.data.api.retrofit

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.features.achievements.domain.api.achievementinstance.response.AchievementInstanceGetResponse

/** The achievements the user has earned. */
interface AchievementInstanceApiClient {

    @GET("v0/achievement/instance")
    suspend fun get(@Query("sync_from") syncFrom: Long, @Query("page") page: Int): Response<AchievementInstanceGetResponse>
}
