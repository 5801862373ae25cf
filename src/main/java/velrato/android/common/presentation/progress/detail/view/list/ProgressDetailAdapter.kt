/*
 * Multi-view-type adapter that maps view type 0 to the graph delegate and view type 1 to the
 * metric row delegate, giving each delegate its own listener.
 */
package velrato.android.common.presentation.progress.detail.view.list

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/** The graph (view type 0) followed by the metric rows (view type 1). */
class ProgressDetailAdapter(
    graphListener: ProgressDetailGraphItemDelegateAdapter.Listener,
    itemListener: ProgressDetailListItemDelegateAdapter.Listener
) : MultiViewTypeAdapter() {

    /**
     * The keys must equal the view types the graph and list items return from getViewType.
     */
    private val delegates: SparseArray<ViewTypeDelegateAdapter> = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(VIEW_TYPE_GRAPH, ProgressDetailGraphItemDelegateAdapter(graphListener))
        put(VIEW_TYPE_LIST_ITEM, ProgressDetailListItemDelegateAdapter(itemListener))
    }

    /**
     * Returns the same array on every call.
     */
    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegates

    companion object {
        const val VIEW_TYPE_GRAPH = 0
        const val VIEW_TYPE_LIST_ITEM = 1
    }
}
