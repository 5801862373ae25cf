/*
 * Writes a list of achievement definitions one item at a time, each as an insert-or-replace that
 * conflicts on the table's unique ach_id column, and reports for each item whether the write
 * succeeded.
 */
package velrato.android.features.achievements.domain.db.achievementdefinition.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import velrato.android.features.achievements.injection.component.DaggerAchievementsDatabaseOperationComponent

import javax.inject.Inject

class ReplaceAchievementDefinition(definitions: List<AchievementDefinition>) : AsyncDatabaseListTransaction<AchievementDefinition>(definitions) {

    @Inject
    lateinit var achievementDefinitionMapper: AchievementDefinitionMapper

    /**
     * The mapper is injected during construction, so it is filled in before any item is written.
     */
    init {
        DaggerAchievementsDatabaseOperationComponent.builder()
            .applicationComponent(CommonInjector.getApplicationComponent())
            .build()
            .inject(this)
    }

    override fun itemValue(item: AchievementDefinition): Int {
        val id = database.replace("achievement_definition", null,
                achievementDefinitionMapper.toContentValues(item))

        // replace returns the new row id, or -1 on error, so a failed write counts as 0 and a
        // stored one counts as 1.
        return if (id > 0) 1 else 0
    }
}
