/*
 * Stores downloaded achievement definitions. replace wraps the whole list in a
 * ReplaceAchievementDefinition operation and runs it, suspending until execute returns.
 */
package velrato.android.features.achievements.domain.db.achievementdefinition

import velrato.android.common.data.db.DataMapper
import velrato.android.features.achievements.domain.db.achievementdefinition.operation.ReplaceAchievementDefinition
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import javax.inject.Inject

class AchievementDefinitionDataMapper @Inject constructor() : DataMapper() {
    suspend fun replace(definitions: List<AchievementDefinition>) = ReplaceAchievementDefinition(definitions).execute()
}
