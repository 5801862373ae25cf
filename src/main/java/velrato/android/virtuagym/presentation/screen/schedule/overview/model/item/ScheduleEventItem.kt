package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent

/**
 * One event, with the header of its day (none in day mode).
 */
data class ScheduleEventItem(val header: ScheduleHeaderItem?, val scheduleEvent: ScheduleEvent) : ListItem {
    override fun getViewType() = 1

    override fun getItemId() = scheduleEvent.id.hashCode().toLong()
}
