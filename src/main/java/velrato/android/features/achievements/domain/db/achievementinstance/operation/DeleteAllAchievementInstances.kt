/*
 * Clears the achievement_instance table by deleting every row, with null for both the where clause
 * and its arguments.
 */
package velrato.android.features.achievements.domain.db.achievementinstance.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllAchievementInstances : AsyncDatabaseTransaction() {
    public override fun sumItems(): Int {
        return database.delete("achievement_instance", null, null)
    }
}
