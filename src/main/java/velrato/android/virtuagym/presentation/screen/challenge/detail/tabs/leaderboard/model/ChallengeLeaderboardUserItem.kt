/*
 * Holds one leaderboard row's data. The adapter routes it by ITEM_TYPE_USER.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardAdapter

/**
 * One ranked user; rank is null when the user is not ranked.
 */
class ChallengeLeaderboardUserItem(
        val userId: Int,
        val rank: Int?,
        val imageUrl: String?,
        val username: String?,
        val value: String,
        val valueUnit: String
) : ListItem {

    /**
     * The user id is the stable item id, so the same user appearing twice would share an id.
     */
    override fun getItemId(): Long = userId.toLong()

    override fun getViewType(): Int = ChallengeLeaderboardAdapter.ITEM_TYPE_USER
}
