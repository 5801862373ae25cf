/*
 * Clears the achievement_definition table by deleting every row, with null for both the where
 * clause and its arguments.
 */
package velrato.android.features.achievements.domain.db.achievementdefinition.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllAchievementDefinitions : AsyncDatabaseTransaction() {
    public override fun sumItems(): Int {
        return database.delete("achievement_definition", null, null)
    }
}
