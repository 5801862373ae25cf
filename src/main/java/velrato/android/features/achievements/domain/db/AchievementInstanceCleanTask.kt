/*
 * Clears cached achievement instances by deleting every stored instance and then resetting the
 * instance sync timestamp, mirroring AchievementDefinitionCleanTask for the other table.
 */
package velrato.android.features.achievements.domain.db

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper
import velrato.android.features.achievements.domain.db.achievementinstance.operation.DeleteAllAchievementInstances
import javax.inject.Inject

class AchievementInstanceCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var achievementInstanceDataMapper: AchievementInstanceDataMapper

    override suspend fun clean() {
        DeleteAllAchievementInstances().execute()
        // The reset runs only after the delete has finished, because clean waits on execute first.
        resetSyncTimestamp(CommonSyncTimestampTracker.Options.ACHIEVEMENT_INSTANCE)
    }
}
