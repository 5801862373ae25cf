package velrato.android.features.habits.domain.model.habit

import velrato.android.common.data.unit.Timestamp

/**
 * One day of a habit week: how far the day's goal got (progress, 0 to 100) and how much of it the
 * day's planned activities commit to.
 */
class HabitDay(
    val date: Timestamp,
    val progress: Float,
    val committedProgress: Float
) {
    val isCompleted: Boolean
        get() = progress >= 100f

    fun isGoalAchieved() = isCompleted
}
