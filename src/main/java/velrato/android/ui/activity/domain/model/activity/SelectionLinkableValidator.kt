package velrato.android.ui.activity.domain.model.activity

import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import javax.inject.Inject

/** Whether the selected list items can be linked into one superset, or a superset unlinked. */
class SelectionLinkableValidator @Inject constructor() {

    /** At least two activities, all linkable (groups count with their activities). */
    fun canLink(selectedItems: List<Any>): Boolean {
        var activities = 0
        for (item in selectedItems) {
            when (item) {
                is LinkableActivityListItem -> if (item.isLinkable) activities++ else return false
                is LinkedActivitiesListItem<*> -> activities += item.activities.size
                else -> return false
            }
        }
        return activities >= 2
    }

    fun canUnlink(selectedItems: List<Any>): Boolean =
        selectedItems.isNotEmpty() && selectedItems.all { it is LinkedActivitiesListItem<*> }
}
