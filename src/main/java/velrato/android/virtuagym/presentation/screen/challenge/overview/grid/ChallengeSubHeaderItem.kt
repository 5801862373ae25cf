package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import velrato.android.common.presentation.adapter.ListItem

class ChallengeSubHeaderItem(val ordinal: Int, val title: String) : ListItem {

    /**
     * Ordinal 0 gives Long.MAX_VALUE and ordinal 1 gives MAX_VALUE - 1, so each ordinal gets its
     * own id.
     */
    override fun getItemId(): Long {
        return (Long.MAX_VALUE - ordinal)
    }

    // View type 1 is used for the sub headers
    override fun getViewType(): Int {
        return 1
    }
}
