/*
 * Models the leaderboard's header row: the rank options, the chosen option, the change listener,
 * and the user's own row with whether to show it. selectedOption and userItem are mutable, so the
 * same header item can be updated in place.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardAdapter
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardHeaderItemViewHolder

/**
 * The leaderboard header: the rank option spinner and, when known, the user's own ranking.
 */
class ChallengeLeaderboardHeaderItem(
        val rankOptions: List<ChallengeLeaderboardRankOption>,
        var selectedOption: ChallengeLeaderboardRankOption,
        val onRankTypeChangedListener: ChallengeLeaderboardHeaderItemViewHolder.OnLeaderboardRankTypeChangedListener?,
        var userItem: ChallengeLeaderboardUserItem?,
        val showUserPosition: Boolean
) : ListItem {

    /**
     * User rows use Int user ids as their ids, and these never reach Long.MAX_VALUE, so the
     * header's id cannot clash with them.
     */
    override fun getItemId(): Long = Long.MAX_VALUE

    override fun getViewType(): Int = ChallengeLeaderboardAdapter.ITEM_TYPE_HEADER
}
