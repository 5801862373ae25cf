/*
 * List item for a plan header whose only state is a mutable selected flag. The flag is read
 * through Selectable and changed by select, by deselect or by direct toggling from the header
 * holder.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planheader

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.selection.Selectable

class PlanHeaderItem : ListItem, Selectable {

    var selected = false

    override fun getViewType(): Int {
        return 3
    }

    override fun getItemId(): Long {
        throw NullPointerException()
    }

    override fun isSelected(): Boolean {
        return selected
    }

    fun select() {
        selected = true
    }

    fun deselect() {
        selected = false
    }
}
