/*
 * A Dagger component that depends on ApplicationComponent and injects the two replace operations.
 * Its generated implementation sets a mapper on each operation before the operation uses it.
 */
package velrato.android.features.achievements.injection.component

import dagger.Component
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.features.achievements.domain.db.achievementdefinition.operation.ReplaceAchievementDefinition
import velrato.android.features.achievements.domain.db.achievementinstance.operation.ReplaceAchievementInstance

@Component(dependencies = [ApplicationComponent::class])
interface AchievementsDatabaseOperationComponent {
    fun inject(replaceAchievementDefinition: ReplaceAchievementDefinition)
    fun inject(replaceAchievementInstance: ReplaceAchievementInstance)
}
