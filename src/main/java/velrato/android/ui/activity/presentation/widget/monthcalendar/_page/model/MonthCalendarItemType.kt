/*
 * Pairs each calendar item kind with two drawables, one for the done state and one for the undone
 * state.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.model

import androidx.annotation.DrawableRes
import velrato.android.virtuagym.pro.nextlevelme.R

enum class MonthCalendarItemType(
    @DrawableRes val resIdDoneState: Int,
    @DrawableRes val resIdUndoneState: Int
) {
    /**
     * The repository maps rows with a non-empty event id to this kind.
     */
    CLASSES(
        resIdDoneState = R.drawable.ic_month_calendar_booking_done,
        resIdUndoneState = R.drawable.ic_month_calendar_booking_undone
    ),
    EXERCISE(
        resIdDoneState = R.drawable.ic_month_calendar_exercise_done,
        resIdUndoneState = R.drawable.ic_month_calendar_exercise_undone
    ),
}
