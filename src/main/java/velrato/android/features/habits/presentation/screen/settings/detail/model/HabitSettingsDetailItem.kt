package velrato.android.features.habits.presentation.screen.settings.detail.model

import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.features.habits.domain.model.habit.Habit

/** The settings of one habit: its texts, the range and step of its goal, its unit, and whether it has days. */
class HabitSettingsDetailItem(
    val habit: Habit,
    val descriptionResId: Int,
    val adviceResId: Int,
    val minValue: Float,
    val maxValue: Float,
    val increment: Increment,
    val unitResId: Int,
    val hasDays: Boolean = true
)
