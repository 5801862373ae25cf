package velrato.android.features.habits.domain.db.habit

import velrato.android.common.data.db.DataMapper
import velrato.android.features.habits.domain.db.habit.operation.ReplaceHabits
import velrato.android.features.habits.domain.model.habit.Habit
import rx.Single
import javax.inject.Inject

class HabitDataMapper @Inject constructor() : DataMapper() {

    /** Stores the habits as they are now; emits the number of rows written. */
    fun update(habits: List<Habit>): Single<Int> = ReplaceHabits(habits).toSingle()

    suspend fun map(habits: List<Habit>) = ReplaceHabits(habits).execute()
}
