package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem

/**
 * Shown under the header of a day without events.
 */
data class ScheduleEmptyItem(val header: ScheduleHeaderItem, val message: String) : ListItem {
    override fun getViewType() = 2

    override fun getItemId() = header.getItemId()
}
