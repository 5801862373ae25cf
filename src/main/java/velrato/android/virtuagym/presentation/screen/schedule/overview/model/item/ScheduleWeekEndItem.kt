package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem

class ScheduleWeekEndItem : ListItem {

    /**
     * Every instance shares view type 3 and item id 0.
     */
    override fun getViewType() = 3

    override fun getItemId() = 0L
}
