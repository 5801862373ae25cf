package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType

import javax.inject.Inject

class HabitFactory @Inject constructor() {
    @Inject lateinit var userDetails: UserDetails

    /**
     * The when is exhaustive, so adding a HabitType needs a new default here.
     */
    fun createDefaultHabit(habitType: HabitType): Habit {
        return when (habitType) {
            HabitType.STEPS -> createHabit(habitType, 10000.0f, Habit.Day.ALL)
            HabitType.CARDIO -> createHabit(habitType, 20.0f, setOf(Habit.Day.MONDAY, Habit.Day.WEDNESDAY, Habit.Day.SATURDAY))
            HabitType.STRENGTH -> createHabit(habitType, 8.0f, setOf(Habit.Day.TUESDAY, Habit.Day.THURSDAY))
        }
    }

    /**
     * Completion timestamps default to epoch 0, which is before any "now", so the first goal
     * reached always gets its dialog.
     */
    private fun createHabit(habitType: HabitType, goal: Float, preferredDays: Set<Habit.Day>, lastDayCompleted: Timestamp = Timestamp.fromMillis(0L), lastWeekCompleted: Timestamp = Timestamp.fromMillis(0L)): Habit {
        val now = Timestamp.now()
        // dateAdded and dateUpdated share one captured now, so a new habit starts with equal
        // values.
        return Habit(
                userId = userDetails.getUserId(),
                category = habitType.technicalValue,
                isArchived = false,
                goal = goal,
                preferredDays = preferredDays,
                lastDayCompleted = lastDayCompleted,
                lastWeekCompleted = lastWeekCompleted,
                dateAdded = now,
                dateUpdated = now,
                isDirty = true
        )
    }
}
