/*
 * Clears cached achievement definitions by deleting every stored definition and then resetting the
 * definition sync timestamp.
 */
package velrato.android.features.achievements.domain.db

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import velrato.android.features.achievements.domain.db.achievementdefinition.operation.DeleteAllAchievementDefinitions
import javax.inject.Inject

class AchievementDefinitionCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var achievementDefinitionDataMapper: AchievementDefinitionDataMapper

    override suspend fun clean() {
        DeleteAllAchievementDefinitions().execute()
        // The reset comes after the delete, so the next AchievementDefinitionRequester fetch never
        // sends a timestamp newer than the now-empty table.
        resetSyncTimestamp(CommonSyncTimestampTracker.Options.ACHIEVEMENT_DEFINITION)
    }
}
