package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.common.presentation.adapter.ListItem

/** A list item of one activity that can be linked with the next one into a superset. */
interface LinkableActivityListItem : ListItem {
    val uniqueLocalId: Long
    val isLinkable: Boolean
    var isLinkedToNext: Boolean
}
