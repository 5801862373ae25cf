/*
 * Row model for activity lists that also serves as a Selectable. isChecked backs isSelected, and
 * select and deselect change it only while isSelectable allows it. Subclasses can override that
 * check and the subtitle.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.presentation.selection.Selectable

open class ActivityListItem(
        val uniqueLocalId: Long,
        val thumbnailImageId: String?,
        val thumbnailFallbackResId: Int,
        val title: String?,
        private val subtitle: String?,
        val equipment: String?,
        val isPro: Boolean,
        var isChecked: Boolean,
        val type: Int?,
        val activity: Activity?,
        var showAnimations: Boolean
) : Selectable {

    override fun isSelected(): Boolean = isChecked

    open fun getSubtitle(): String? {
        return subtitle
    }

    open fun isSelectable(): Boolean {
        return true
    }

    /**
     * When a subclass makes isSelectable return false, select and deselect do nothing and
     * isChecked keeps its value.
     */
    open fun select() {
        if (isSelectable()) {
            isChecked = true
        }
    }

    open fun deselect() {
        if (isSelectable()) {
            isChecked = false
        }
    }
}
