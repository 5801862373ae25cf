/*
 * Holds one activity on a calendar day: its kind, whether it is done and its timestamp, with value
 * equality over all three fields.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.model

import velrato.android.common.data.unit.Timestamp

class MonthCalendarItem(
    val type: MonthCalendarItemType,
    val isDone: Boolean,
    val dayTimestamp: Timestamp
) {
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is MonthCalendarItem -> false
        else -> type == other.type
                && isDone == other.isDone
                && dayTimestamp == other.dayTimestamp
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // The boolean adds 1 or 0, so items that are equal on all three fields get equal hashes.
        result = 31 * result + (if (isDone) 1 else 0)
        result = 31 * result + dayTimestamp.hashCode()
        return result
    }

    override fun toString() = "MonthCalendarItem(type=$type, isDone=$isDone, dayTimestamp=$dayTimestamp)"
}
