package velrato.android.features.habits.presentation.dialog

import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.virtuagym.pro.nextlevelme.R

/** One congratulation of the completed dialog: a day or a week goal of a habit type. */
enum class HabitCompletedDialogState(val habitType: HabitType, val titleResId: Int) {
    STEPS_DAY(HabitType.STEPS, R.string.habit_completed_day),
    CARDIO_DAY(HabitType.CARDIO, R.string.habit_completed_day),
    STRENGTH_DAY(HabitType.STRENGTH, R.string.habit_completed_day),
    STEPS_WEEK(HabitType.STEPS, R.string.habit_completed_week),
    CARDIO_WEEK(HabitType.CARDIO, R.string.habit_completed_week),
    STRENGTH_WEEK(HabitType.STRENGTH, R.string.habit_completed_week)
}
