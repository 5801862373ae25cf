/*
 * A fixed grid of 7 columns and 6 rows that keeps the day holders keyed by start-of-day millis. It
 * moves the single highlight by unmarking the first highlighted holder and then marking the holder
 * of the new day.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridLayout
import velrato.android.common.data.unit.Timestamp

class ActivityCalenderPageGridLayout(context: Context?, attrs: AttributeSet?) : GridLayout(context, attrs) {

    var selectedDay: Timestamp? = null

    val dayHolders = mutableMapOf<Long, ActivityCalendarDayViewHolder>()

    init {
        columnCount = 7
        rowCount = 6
    }

    fun clearSelection() {
        dayHolders.values.firstOrNull { it.highlighted }?.unmarkSelected()
    }

    fun setNewSelectedDate(newDate: Timestamp) {
        selectedDay = newDate
        clearSelection()

        // A date with no cell on this page leaves nothing highlighted, but it is still recorded in
        // selectedDay.
        dayHolders[newDate.startOfDay().getMillis()]?.markSelected()
    }
}
