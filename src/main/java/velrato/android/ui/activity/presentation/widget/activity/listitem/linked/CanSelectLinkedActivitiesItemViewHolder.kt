package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.View
import android.widget.CheckBox
import velrato.android.virtuagym.pro.nextlevelme.R

/** Selection of a linked activities row through its checkbox. */
class CanSelectLinkedActivitiesItemViewHolder<InnerItem : LinkableActivityListItem, Item : LinkedActivitiesListItem<InnerItem>>(
    private val view: View,
    private val listener: OnCheckBoxChangedListener<InnerItem, Item>
) {

    private var item: Item? = null

    private val checkBox: CheckBox? get() = view.findViewById(R.id.linked_activities_checkbox)

    fun bindSelection(item: Item) {
        this.item = item
        checkBox?.setOnCheckedChangeListener(null)
        checkBox?.isChecked = item.isSelected()
        checkBox?.setOnCheckedChangeListener { _, checked -> listener.onLinkedActivityCheckedChanged(item, checked) }
    }

    fun toggleSelection() {
        checkBox?.toggle()
    }

    fun clearSelection() {
        item?.selected = false
        checkBox?.isChecked = false
    }

    interface OnCheckBoxChangedListener<InnerItem : LinkableActivityListItem, Item : LinkedActivitiesListItem<InnerItem>> {
        fun onLinkedActivityCheckedChanged(item: Item, checked: Boolean)
    }
}
