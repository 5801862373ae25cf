/*
 * Wraps a run of LinkableActivityListItem rows in one LinkedActivitiesListItem, so the diary day
 * list shows them as a single row of view type 4.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

/** Linked activities of a workout, shown as one group. */
class LinkedActivityGroupListItem(activities: List<LinkableActivityListItem>) :
    LinkedActivitiesListItem<LinkableActivityListItem>(activities) {

    override fun getViewType(): Int = 4
}
