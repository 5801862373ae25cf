/*
 * A Retrofit service that gets achievement definitions. The suspend function returns the whole
 * Response, so callers can check the status before reading the body.
 */
package velrato.android.common.data.api.retrofit

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.features.achievements.domain.api.achievementdefinition.response.AchievementDefinitionGetResponse

/** Achievement definitions changed after a time (Unix milliseconds). */
interface AchievementDefinitionApiClient {

    @GET("v0/achievement/definition")
    suspend fun get(@Query("sync_from") lastTimeUpdated: Long): Response<AchievementDefinitionGetResponse>
}
