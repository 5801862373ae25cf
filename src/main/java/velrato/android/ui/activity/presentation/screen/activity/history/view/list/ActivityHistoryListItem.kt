/*
 * Wraps a history entry with its cached divider flag and the month label shown with that divider.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem
import java.text.SimpleDateFormat
import java.util.Locale

class ActivityHistoryListItem(
    val item: ActivityHistoryItem,
    initialShowDivider: Boolean? = null
) {
    var showDivider: Boolean? = initialShowDivider

    /**
     * Built once on first access as the full month name in the default locale, with the year added
     * outside the current year, e.g. "March 2023".
     */
    val dividerLabel: String by lazy {
        val date = item.date
        val monthText = SimpleDateFormat("MMMM", Locale.getDefault()).format(java.util.Date(date.getMillis()))
        if (!date.isCurrentYear()) {
            "$monthText ${date.toCalendar().get(java.util.Calendar.YEAR)}"
        } else {
            monthText
        }
    }
}
