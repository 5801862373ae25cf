package velrato.android.ui.activity.presentation.widget.monthcalendar

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * Serializable because the adapter passes it to each page through a Bundle.
 */
data class MonthCalendarSetup(

        var selectedDate: Timestamp,
        val minDate: Timestamp? = null,
        val maxDate: Timestamp? = null

) : Serializable {

    /** If `false`, displays the calendar without the possibility of selecting a specific date */
    var selectable = false

    /**
     * Only the first matching branch runs, so a date raised to minDate is not checked again
     * against maxDate.
     */
    init {
        // if their current date doesn't fall in this range, just set it to the time minimum or maximum depending on
        // which is closest
        when {
            minDate != null && selectedDate.isBefore(minDate) -> selectedDate = minDate
            maxDate != null && selectedDate.isAfter(maxDate) -> selectedDate = maxDate
        }
    }
}
