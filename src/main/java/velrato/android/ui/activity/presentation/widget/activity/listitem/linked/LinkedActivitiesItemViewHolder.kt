package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.View

/** Row of linked activities; a click on one of them reports the group and the activity's index. */
open class LinkedActivitiesItemViewHolder<InnerItem : LinkableActivityListItem, Item : LinkedActivitiesListItem<InnerItem>>(
    view: View,
    val onItemClickedListener: OnItemClickedListener<InnerItem, Item>,
    private val selectionHolder: CanSelectLinkedActivitiesItemViewHolder<InnerItem, Item>
) : CanMoveActivityItemViewHolder(view) {

    lateinit var item: Item

    open fun bind(item: Item) {
        this.item = item
        selectionHolder.bindSelection(item)
    }

    open fun toggleSelection() {
        selectionHolder.toggleSelection()
    }

    interface OnItemClickedListener<InnerItem : LinkableActivityListItem, Item : LinkedActivitiesListItem<InnerItem>> {
        fun onLinkedActivityClicked(item: Item, position: Int)
    }
}
