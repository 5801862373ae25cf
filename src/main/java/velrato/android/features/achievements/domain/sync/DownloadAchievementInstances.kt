/*
 * Fetches the user's achievement instances through the requester and passes them to the data
 * mapper to replace the stored ones. download returns once that replace finishes.
 */
package velrato.android.features.achievements.domain.sync

import velrato.android.features.achievements.domain.api.achievementinstance.requester.AchievementInstanceRequester
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper
import javax.inject.Inject

class DownloadAchievementInstances @Inject constructor() {
    @Inject lateinit var achievementInstanceRequester: AchievementInstanceRequester
    @Inject lateinit var achievementInstanceDataMapper: AchievementInstanceDataMapper

    suspend fun download() {
        achievementInstanceDataMapper.replace(achievementInstanceRequester.fetchAchievementInstances())
    }
}
