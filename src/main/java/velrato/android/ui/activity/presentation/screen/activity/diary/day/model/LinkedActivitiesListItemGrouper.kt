package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import javax.inject.Inject

class LinkedActivitiesListItemGrouper @Inject constructor() {

    /**
     * Replaces each run of activities linked to their next one (plus that next one) with the item
     * createGroup makes of them; other items keep their place.
     */
    fun groupLinkedActivities(items: List<ListItem>, createGroup: (List<LinkableActivityListItem>) -> ListItem): List<ListItem> {
        val result = mutableListOf<ListItem>()
        var run = mutableListOf<LinkableActivityListItem>()
        for (item in items) {
            if (item is LinkableActivityListItem) {
                run.add(item)
                if (item.isLinkedToNext) {
                    continue
                }
            }
            when {
                run.size > 1 -> result.add(createGroup(run))
                run.size == 1 -> result.add(run[0])
            }
            if (item !is LinkableActivityListItem) {
                result.add(item)
            }
            run = mutableListOf()
        }
        when {
            run.size > 1 -> result.add(createGroup(run))
            run.size == 1 -> result.add(run[0])
        }
        return result
    }
}
