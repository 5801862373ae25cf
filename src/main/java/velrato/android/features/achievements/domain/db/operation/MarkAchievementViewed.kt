/*
 * Sets viewed to 1 on the achievement_instance row whose ach_id matches the achievement, and
 * returns the number of rows changed, which is 0 when no instance row exists yet.
 */
package velrato.android.features.achievements.domain.db.operation

import android.content.ContentValues

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.achievements.domain.model.achievement.Achievement

class MarkAchievementViewed(val achievement: Achievement) : AsyncDatabaseTransaction() {

    public override fun sumItems(): Int {
        val values = ContentValues()
        val id = achievement.achId

        values.put("viewed", 1)
        return database.update("achievement_instance", values,
                entityIdSelection("ach_id", id),
                entityIdArgs(id))
    }
}
