package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem

/**
 * The title of one day in the week list.
 */
data class ScheduleHeaderItem(val title: String, val date: Timestamp) : ListItem {
    override fun getViewType() = 0

    override fun getItemId() = date.getMillis()
}
