/*
 * Inserts each habit of the list as a new row of the habit table, mapped by HabitMapper; itemValue
 * counts 1 for each row inserted and 0 otherwise.
 */
package velrato.android.features.habits.domain.db.habit.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.model.habit.Habit

/** Inserts new habits; each gets its local id. */
class InsertHabits(habits: List<Habit>) : AsyncDatabaseListTransaction<Habit>(habits) {
    private val mapper = HabitMapper()

    override fun itemValue(item: Habit): Int {
        val id = database.insert("habit", null, mapper.toContentValues(item))
        // A non-positive result leaves the habit's id as it was.
        if (id > 0) item.id = id
        return if (id > 0) 1 else 0
    }
}
