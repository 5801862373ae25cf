/*
 * Deletes the habit's row from the habit table, selected on the _id column by the habit's local
 * id; sumItems yields the delete result.
 */
package velrato.android.features.habits.domain.db.habit.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.habits.domain.model.habit.Habit

class DeleteHabit(val habit: Habit) : AsyncDatabaseTransaction() {
    override fun sumItems() = database.delete("habit", entityIdSelection("_id", habit.id), entityIdArgs(habit.id))
}
