/*
 * Grid adapter for the challenge overview that sends each view type to one of two delegate
 * adapters held in a SparseArray. It keeps a count of joined challenges that is updated whenever
 * the items are replaced.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.util.SparseArray
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem

class ChallengeGridAdapter(onItemClick: (Challenge) -> Unit) : MultiViewTypeAdapter() {
    companion object

    object ChallengeViewType {
        const val SUB_HEADER = 1
        const val CHALLENGE = 2
    }

    /**
     * Starts at 0. Each setItems recomputes it from ChallengeItems whose challenge is non-null and
     * joined. For example, with a sub-header and three challenges, two of them joined, it becomes
     * 2.
     */
    var challengeCount = 0

    init {
        setHasStableIds(true)
    }

    /**
     * Keys are the ChallengeViewType constants. Passing itemWidth as null keeps challenge cells at
     * their inflated layout size, and the click callback goes straight through to the challenge
     * delegate.
     */
    private val delegateAdapters: SparseArray<ViewTypeDelegateAdapter> = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(ChallengeViewType.SUB_HEADER, ChallengeSubHeaderItemDelegateAdapter())
        put(ChallengeViewType.CHALLENGE, ChallengeItemDelegateAdapter(itemWidth = null, onItemClick = onItemClick))
    }

    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegateAdapters

    override fun setItems(items: List<ListItem>) {
        super.setItems(items)
        // Computed after super.setItems, so the count always matches the list that was just set.
        challengeCount = items
                .filterIsInstance<ChallengeItem>()
                .mapNotNull { it.challenge }
                .filter { it.isJoined }
                .size
    }
}
