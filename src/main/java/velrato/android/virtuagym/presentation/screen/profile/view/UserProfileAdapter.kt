/*
 * Picks a delegate for each row by the row's runtime class. Header and stats items get their own
 * delegates, StreamItemMessage rows get the message delegate, and every other item gets the
 * default stream delegate. The view-type constants are the keys both in the delegate array and in
 * getItemViewType, and the header and stats items report them too.
 */
package velrato.android.virtuagym.presentation.screen.profile.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.profile.view.header.model.UserProfileHeaderItem
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.UserProfileHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.profile.view.stats.model.UserProfileStatsItem
import velrato.android.virtuagym.presentation.screen.profile.view.stats.view.UserProfileStatsItemDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItemMessage
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemDefaultDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemMessageDelegateAdapter

/**
 * The profile list: header, stats, then the messages or the user's social updates.
 */
class UserProfileAdapter : MultiViewTypeAdapter() {

    companion object {
        const val ITEM_TYPE_HEADER = 100
        const val ITEM_TYPE_STATS = 101
        const val ITEM_TYPE_MESSAGE = 102
        const val ITEM_TYPE_STREAM = 103
    }

    private val delegates = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(ITEM_TYPE_HEADER, UserProfileHeaderItemDelegateAdapter())
        put(ITEM_TYPE_STATS, UserProfileStatsItemDelegateAdapter())
        put(ITEM_TYPE_MESSAGE, StreamItemMessageDelegateAdapter())
        // The lambda reads itemCount at each call, so the delegate sees the current list size, not
        // the size at construction.
        put(ITEM_TYPE_STREAM, StreamItemDefaultDelegateAdapter { itemCount })
    }

    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegates

    /**
     * The class check, not the item's own getViewType, chooses the type; an item of any other
     * class lands on ITEM_TYPE_STREAM.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is UserProfileHeaderItem -> ITEM_TYPE_HEADER
        is UserProfileStatsItem -> ITEM_TYPE_STATS
        is StreamItemMessage -> ITEM_TYPE_MESSAGE
        else -> ITEM_TYPE_STREAM
    }
}
