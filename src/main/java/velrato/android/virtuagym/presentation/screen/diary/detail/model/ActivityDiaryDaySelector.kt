/*
 * Tracks row selection for the training details list and mirrors it onto each row's own check
 * flag. selected keeps every chosen row until it is deselected or cleared, while the getters
 * report only rows still in items. Replacing items therefore hides stale choices without dropping
 * them.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem

/**
 * The selected rows of the training details list, in the order they were selected.
 */
class ActivityDiaryDaySelector {

    var items: List<Any> = emptyList()

    /**
     * A LinkedHashSet keeps the selection order and ignores a second select of the same row.
     */
    private val selected = LinkedHashSet<Any>()

    fun getSelectedItems(): List<Any> = selected.filter { it in items }

    /**
     * The selected activities, those of selected linked groups included.
     */
    fun getSelectedActivityItems(): List<ActivityDiaryDayItem> = getSelectedItems().flatMap {
        when (it) {
            is ActivityDiaryDayItem -> listOf(it)
            is LinkedActivitiesDiaryDayListItem -> it.activities
            else -> emptyList()
        }
    }

    fun select(item: Any) {
        selected.add(item)
        setChecked(item, true)
    }

    fun deselect(item: Any) {
        selected.remove(item)
        setChecked(item, false)
    }

    fun selectAll() {
        // Headers, footers and other row types are skipped.
        items.filter { it is ActivityDiaryDayItem || it is LinkedActivitiesDiaryDayListItem }.forEach { select(it) }
    }

    fun clear() {
        selected.forEach { setChecked(it, false) }
        selected.clear()
    }

    /**
     * The rows show their check state from the item itself.
     */
    private fun setChecked(item: Any, isChecked: Boolean) {
        when (item) {
            is ActivityDiaryDayItem -> item.isChecked = isChecked
            is LinkedActivitiesDiaryDayListItem -> item.selected = isChecked
        }
    }

    /**
     * True for an empty list. For example, items [header, a, b] with only a selected gives false.
     */
    fun isAllSelected() = items.none { (it is ActivityDiaryDayItem || it is LinkedActivitiesDiaryDayListItem) && it !in selected }
}
