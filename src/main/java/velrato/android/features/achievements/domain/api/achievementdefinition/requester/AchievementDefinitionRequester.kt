/*
 * Fetches achievement definitions from the API and maps the response to domain entities with the
 * injected mapper. The request carries the stored definition sync timestamp, in seconds, so it
 * depends on whatever value AchievementDefinitionCleanTask last reset it to.
 */
package velrato.android.features.achievements.domain.api.achievementdefinition.requester

import velrato.android.common.extensions.toEntities
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import javax.inject.Inject

class AchievementDefinitionRequester @Inject constructor() {

    @Inject
    lateinit var mapper: AchievementDefinitionMapper

    @Inject
    lateinit var apiClient: RetrofitApiClient

    suspend fun fetchAchievementDefinitions(): List<AchievementDefinition> {
        // The timestamp is read afresh on every call rather than cached in a field.
        val lastTimeUpdated = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.ACHIEVEMENT_DEFINITION).toSeconds()
        val response = apiClient.achievementDefinitionApiClient.get(lastTimeUpdated)
        return response.toEntities(mapper)
    }
}
