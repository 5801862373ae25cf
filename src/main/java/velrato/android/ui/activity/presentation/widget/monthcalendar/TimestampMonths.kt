package velrato.android.ui.activity.presentation.widget.monthcalendar

import velrato.android.common.data.unit.Timestamp
import java.util.Calendar

/*
 * Month helpers the calendar widgets use that core's Timestamp does not have (yet); should core add
 * members of these names, the members win over these extensions.
 */

/** Midnight of the first day of this timestamp's month, in the default time zone. */
fun Timestamp.startOfMonth(): Timestamp {
    val calendar = toCalendar()
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return Timestamp.fromCalendar(calendar)
}

/** The last millisecond of this timestamp's month. */
fun Timestamp.endOfMonth(): Timestamp {
    val calendar = startOfMonth().toCalendar()
    calendar.add(Calendar.MONTH, 1)
    return Timestamp.fromMillis(calendar.timeInMillis - 1)
}

/** True when both fall in the same month of the same year. */
fun Timestamp.isInSameMonth(other: Timestamp): Boolean =
    getYear() == other.getYear() && getMonth() == other.getMonth()
