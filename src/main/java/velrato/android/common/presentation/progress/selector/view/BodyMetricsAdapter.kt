/*
 * Feeds header, metric and divider rows to a RecyclerView through one delegate per view type, and
 * reorders metric rows as the drag helper reports moves. The second init block depends on coming
 * after the delegates field, since initializers run in source order.
 */
package velrato.android.common.presentation.progress.selector.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.progress.selector.model.BodyMetricsListItem

class BodyMetricsAdapter(private val listener: Listener) : MultiViewTypeAdapter(), BodyMetricsDragHelper.Listener {

    init {
        setHasStableIds(false)
    }

    /**
     * Moves only onto a checked metric row: with header, checked A, checked B, divider, C, moving
     * 1 to 2 gives header, B, A, divider, C and returns true, while moving 2 to 4 returns false.
     */
    override fun moveItem(from: Int, to: Int): Boolean {
        val item = items[to]
        if (item is BodyMetricsListItem && item.isChecked) {
            val fromItem = items[from] as BodyMetricsListItem
            val movedItem = BodyMetricsListItem(fromItem.metric, fromItem.isChecked)
            items = items.toMutableList().also {
                it.removeAt(from)
                it.add(to, movedItem)
            }
            notifyItemMoved(from, to)
            return true
        }
        return false
    }

    val delegates: SparseArray<ViewTypeDelegateAdapter> = SparseArray()

    init {
        // View types: 0 header, 1 metric row, 2 divider.
        delegates.put(0, BodyMetricsHeaderDelegateAdapter())
        delegates.put(1, BodyMetricsItemDelegateAdapter(listener))
        delegates.put(2, BodyMetricsDividerDelegateAdapter())
    }

    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> {
        return delegates
    }

    interface Listener {
        fun onItemChecked(item: BodyMetricsListItem, checked: Boolean)
    }
}
