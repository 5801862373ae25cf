/*
 * Leaderboard list adapter that registers two delegates in a SparseArray keyed by view type,
 * header under 0 and user row under 1, and returns that array to its MultiViewTypeAdapter base
 * through getDelegateAdapters.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

class ChallengeLeaderboardAdapter : MultiViewTypeAdapter() {
    private val viewTypeDelegates = SparseArray<ViewTypeDelegateAdapter>()

    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = viewTypeDelegates

    companion object {
        const val ITEM_TYPE_HEADER = 0
        const val ITEM_TYPE_USER = 1
    }

    init {
        viewTypeDelegates.put(ITEM_TYPE_HEADER, ChallengeLeaderboardHeaderItemDelegateAdapter())
        viewTypeDelegates.put(ITEM_TYPE_USER, ChallengeLeaderboardUserItemDelegateAdapter())
        // Stable ids stay disabled, so RecyclerView tracks rows by position rather than by item
        // id.
        setHasStableIds(false)
    }
}
