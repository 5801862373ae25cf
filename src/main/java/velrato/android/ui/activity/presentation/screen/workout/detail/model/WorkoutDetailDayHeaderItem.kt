package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.adapter.ListItem

/** Header of one day of a workout: its number, name, calories and duration. */
class WorkoutDetailDayHeaderItem(
    val dayNumber: Int,
    val dayName: String?,
    val calories: Int,
    val duration: Duration
) : ListItem {

    override fun getViewType(): Int = 2

    override fun getItemId(): Long = -dayNumber.toLong()
}
