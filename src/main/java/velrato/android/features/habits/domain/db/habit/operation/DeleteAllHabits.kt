/*
 * Deletes rows of the habit table with no filter. sumItems returns the delete call's result.
 */
package velrato.android.features.habits.domain.db.habit.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllHabits : AsyncDatabaseTransaction() {
    override fun sumItems() = database.delete("habit", null, null)
}
