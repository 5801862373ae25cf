/*
 * Fetches achievement instances from the API and maps the response to domain entities with the
 * injected mapper, the same way the definition requester does.
 */
package velrato.android.features.achievements.domain.api.achievementinstance.requester

import velrato.android.common.extensions.toEntities
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import javax.inject.Inject

class AchievementInstanceRequester @Inject constructor() {

    @Inject
    lateinit var mapper: AchievementInstanceMapper

    @Inject
    lateinit var apiClient: RetrofitApiClient

    suspend fun fetchAchievementInstances(): List<AchievementInstance> {
        // No sync timestamp is read here, so the arguments 0 and 1 are the same on every call.
        val response = apiClient.achievementInstanceApiClient.get(0, 1)
        return response.toEntities(mapper)
    }
}
