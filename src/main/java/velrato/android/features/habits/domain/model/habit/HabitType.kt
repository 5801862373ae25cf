package velrato.android.features.habits.domain.model.habit

import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The kinds of habit a user can keep; technicalValue is the value of the API and the type column.
 */
enum class HabitType(
    val technicalValue: String,
    val nameResId: Int,
    val iconResId: Int,
    val colorResId: Int
) {
    STEPS("steps", R.string.habit_steps, R.drawable.ic_habit_steps, R.color.habit_steps),
    CARDIO("cardio", R.string.habit_cardio, R.drawable.ic_habit_cardio, R.color.habit_cardio),
    STRENGTH("strength", R.string.habit_strength, R.drawable.ic_habit_strength, R.color.habit_strength);

    companion object {
        fun fromValue(value: String?): HabitType? = values().firstOrNull { it.technicalValue == value }
    }
}
