package velrato.android.features.habits.domain.db.habit.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.model.habit.Habit

/**
 * Writes habits over the stored ones: a habit replaces the row with its local id, or else the
 * row with its remote id, keeping that row's local id.
 */
class ReplaceHabits(habits: List<Habit>) : AsyncDatabaseListTransaction<Habit>(habits) {
    private val mapper = HabitMapper()

    override fun itemValue(item: Habit): Int {
        if (item.id == null && item.remoteId != null) {
            database.query("habit", arrayOf("_id"), "remote_id = ?", arrayOf(item.remoteId), null, null, null).use {
                if (it.moveToFirst()) item.id = it.getLong(0)
            }
        }
        return if (database.replace("habit", null, mapper.toContentValues(item)) > 0) 1 else 0
    }
}
