package velrato.android.features.habits.presentation.widget.habitweek.model

import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitWeek

/** The week card of one habit: the week, its title and subtitle, and whether its week goal is reached. */
class HabitWeekWidgetItem(
    habitWeek: HabitWeek,
    val title: String,
    val subtitle: String
) {
    val habit = habitWeek.habit
    val days: List<HabitDay> = habitWeek.days
    val state = State(habitWeek.isGoalAchieved())

    class State(val isCompleted: Boolean)
}
