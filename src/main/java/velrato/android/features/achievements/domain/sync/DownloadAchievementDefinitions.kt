/*
 * Fetches all achievement definitions through the requester and hands the list to the data mapper,
 * which replaces what is stored. Both calls suspend, so download returns only after the store is
 * done.
 */
package velrato.android.features.achievements.domain.sync

import velrato.android.features.achievements.domain.api.achievementdefinition.requester.AchievementDefinitionRequester
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import javax.inject.Inject

class DownloadAchievementDefinitions @Inject constructor() {
    @Inject lateinit var achievementDefinitionRequester: AchievementDefinitionRequester
    @Inject lateinit var achievementDefinitionDataMapper: AchievementDefinitionDataMapper

    suspend fun download() {
        achievementDefinitionDataMapper.replace(achievementDefinitionRequester.fetchAchievementDefinitions())
    }
}
