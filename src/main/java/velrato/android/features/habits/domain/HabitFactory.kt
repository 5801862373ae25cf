/*
 * Builds new Habit records for the current user. createDefaultHabit picks a preset daily goal and
 * set of preferred days for each habit type and passes them to createHabit. createHabit fills in
 * the user id, the enabled and dirty flags, and the timestamps.
 */
package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType

import javax.inject.Inject

class HabitFactory @Inject constructor() {
    @Inject lateinit var userDetails: UserDetails

    fun createDefaultHabit(habitType: HabitType): Habit {
        return when (habitType) {
            HabitType.STEPS -> createHabit(habitType, 10000.0f, Habit.Day.ALL)
            HabitType.CARDIO -> createHabit(habitType, 20.0f, setOf(Habit.Day.MONDAY, Habit.Day.WEDNESDAY, Habit.Day.SATURDAY))
            HabitType.STRENGTH -> createHabit(habitType, 8.0f, setOf(Habit.Day.TUESDAY, Habit.Day.THURSDAY))
        }
    }

    /**
     * The completion markers default to millisecond 0, so the isBefore(now) checks in
     * HabitCompletedDialogInteractor pass the first time a goal is reached. The modified time is
     * always now, whatever createdAt is passed. dirty is set to true on every new habit.
     */
    fun createHabit(type: HabitType, goal: Float, days: Set<Habit.Day>, createdAt: Timestamp = Timestamp.now(), lastDayCompleted: Timestamp = Timestamp.fromMillis(0L), lastWeekCompleted: Timestamp = Timestamp.fromMillis(0L)): Habit {
        return Habit(
                userId = userDetails.userId.toLong(),
                type = type.technicalValue,
                enabled = true,
                dailyGoal = goal,
                preferredDays = days,
                lastDayCompleted = lastDayCompleted,
                lastWeekCompleted = lastWeekCompleted,
                created = createdAt,
                modified = Timestamp.now(),
                dirty = true
        )
    }

}
