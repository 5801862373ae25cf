/*
 * Feeds the explore search list through the shared multi-view-type adapter. Each view-type key
 * maps to a delegate that inflates that row's layout and binds the matching item. The header,
 * result and clear-recent listeners are given at construction, and each delegate passes its
 * listener to every holder it creates.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Section headers, results and, below the recent searches, the clear button.
 */
class ExploreSearchResultAdapter(
        headerItemListener: ExploreSearchHeaderItemViewHolder.Listener,
        resultItemListener: ExploreSearchResultItemViewHolder.Listener,
        cleanRecentsItemListener: ExploreSearchClearRecentItemViewHolder.Listener
) : MultiViewTypeAdapter() {

    /**
     * These are the keys of the delegate array below; a row is created and bound by the delegate
     * stored under its view type.
     */
    companion object {
        const val ITEM_TYPE_HEADER = 0
        const val ITEM_TYPE_RESULT = 1
        const val ITEM_TYPE_CLEAR_RECENT = 2
    }

    /**
     * The array is built once per adapter, so the listeners captured by the anonymous delegates
     * stay fixed for the adapter's lifetime.
     */
    private val delegates = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(ITEM_TYPE_HEADER, object : ViewTypeDelegateAdapter {
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                    ExploreSearchHeaderItemViewHolder(parent.inflate(R.layout.view_holder_explore_search_header), headerItemListener)

            // Both casts assume that only header holders and header items reach this delegate; any
            // other class throws ClassCastException here.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) =
                    (holder as ExploreSearchHeaderItemViewHolder).bind(item as ExploreSearchListHeaderItem)
        })
        put(ITEM_TYPE_RESULT, object : ViewTypeDelegateAdapter {
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                    ExploreSearchResultItemViewHolder(parent.inflate(R.layout.view_holder_explore_search_result), resultItemListener)

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) =
                    (holder as ExploreSearchResultItemViewHolder).bind(item as ExploreSearchListResultItem)
        })
        put(ITEM_TYPE_CLEAR_RECENT, object : ViewTypeDelegateAdapter {
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                    ExploreSearchClearRecentItemViewHolder(parent.inflate(R.layout.view_holder_explore_search_clear_recent), cleanRecentsItemListener)

            // There is nothing to bind here: the clear-recent row carries no data, and its click
            // listener was set once when the holder was created.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {}
        })
    }

    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegates
}
