/*
 * Upserts a list of achievement instances. For each item it first updates the row with a matching
 * ach_id and inserts a new row only when that update changed nothing, then counts the item as 1 on
 * success and 0 otherwise.
 */
package velrato.android.features.achievements.domain.db.achievementinstance.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import velrato.android.features.achievements.injection.component.DaggerAchievementsDatabaseOperationComponent

import javax.inject.Inject

class ReplaceAchievementInstance(instances: List<AchievementInstance>) : AsyncDatabaseListTransaction<AchievementInstance>(instances) {

    @Inject
    lateinit var achievementInstanceMapper: AchievementInstanceMapper

    init {
        DaggerAchievementsDatabaseOperationComponent.builder()
            .applicationComponent(CommonInjector.getApplicationComponent())
            .build()
            .inject(this)
    }

    override fun itemValue(item: AchievementInstance): Int {
        val id = item.achId

        // update returns the number of changed rows, and 0 means no row with this ach_id exists
        // yet.
        var newRows: Long = database.update("achievement_instance", achievementInstanceMapper.toContentValues(item), entityIdSelection("ach_id", id), entityIdArgs(id)).toLong()
        if (newRows <= 0) {
            newRows = database.insert("achievement_instance", null, achievementInstanceMapper.toContentValues(item))
        }

        // newRows holds either the update's row count or the insert's row id, which is -1 on
        // failure. For example, an update of 0 followed by an insert returning 7 gives 1, and an
        // insert returning -1 gives 0.
        return if (newRows > 0) 1 else 0
    }
}
