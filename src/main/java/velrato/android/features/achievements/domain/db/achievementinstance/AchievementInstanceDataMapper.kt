/*
 * Stores achievement instances. replace wraps the whole list in a ReplaceAchievementInstance
 * operation and runs it, suspending until execute returns.
 */
package velrato.android.features.achievements.domain.db.achievementinstance

import velrato.android.common.data.db.DataMapper
import velrato.android.features.achievements.domain.db.achievementinstance.operation.ReplaceAchievementInstance
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance
import javax.inject.Inject

class AchievementInstanceDataMapper @Inject constructor() : DataMapper() {
    suspend fun replace(instances: List<AchievementInstance>) = ReplaceAchievementInstance(instances).execute()
}
