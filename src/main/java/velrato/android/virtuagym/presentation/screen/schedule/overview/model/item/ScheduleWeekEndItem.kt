package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem

class ScheduleWeekEndItem : ListItem {

    /**
     * Every instance shares view type 3 and item id 0.
     */
    override val viewType: Int
        get() = 3

    override val itemId: Long
        get() = 0
}
