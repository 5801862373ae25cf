package velrato.android.features.habits.domain.model.habit

import java.util.Calendar

/** A habit with its days of one week; the week goal is reached on every preferred day reached. */
open class HabitWeek(val habit: Habit, val days: List<HabitDay>) {

    fun isGoalAchieved(): Boolean {
        val preferred = days.filter { day -> habit.preferredDays.any { it.dayIndex == day.date.toCalendar().get(Calendar.DAY_OF_WEEK) } }
        return preferred.isNotEmpty() && preferred.count { it.isGoalAchieved() } >= preferred.size
    }
}
