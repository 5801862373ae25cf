/*
 * Acts as the list adapter for group tiles: view type 0 goes to the group tile delegate and type 1
 * to the explore tile delegate, through the map that MultiViewTypeAdapter reads from
 * getDelegateAdapters.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

class GroupCardItemAdapter : MultiViewTypeAdapter() {

    companion object {
        const val VIEW_TYPE_GROUP_ITEM = 0
        const val VIEW_TYPE_ACTION_ITEM = 1
    }

    private val delegateAdapters: SparseArray<ViewTypeDelegateAdapter> = SparseArray()

    init {
        delegateAdapters.put(VIEW_TYPE_GROUP_ITEM, GroupCardGroupItemDelegateAdapter())
        delegateAdapters.put(VIEW_TYPE_ACTION_ITEM, GroupCardMoreItemDelegateAdapter())

        // With stable ids, RecyclerView matches views to items by the ids the base adapter
        // reports.
        setHasStableIds(true)
    }

    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> {
        return delegateAdapters
    }
}
