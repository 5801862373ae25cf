package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.selection.Selectable

/** Activities linked into a superset, shown as one list item. */
abstract class LinkedActivitiesListItem<InnerItem : LinkableActivityListItem>(
    val activities: List<InnerItem>
) : ListItem, Selectable {

    var selected: Boolean = false

    override fun isSelected(): Boolean = selected

    override fun getItemId(): Long = activities.firstOrNull()?.uniqueLocalId ?: 0L
}
