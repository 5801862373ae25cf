/*
 * Drives a challenge's leaderboard list. It loads the first page of ranked users for the header's
 * selected rank option, places the header item first and hands the list to the view. Further pages
 * are appended as they are requested. Switching the rank option in the header reloads from page
 * one. Both view and headerItem must be assigned before any method runs, because the coroutines
 * read them when they run.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.presenter

import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardHeaderItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardInteractor
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardHeaderItemViewHolder

import kotlinx.coroutines.launch

import javax.inject.Inject

class ChallengeLeaderboardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var interactor: ChallengeLeaderboardInteractor

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var view: View
    lateinit var headerItem: ChallengeLeaderboardHeaderItem

    interface View {
        val challenge: Challenge
        fun addItems(items: List<ListItem>)
        fun setItems(items: List<ListItem>)
        fun showNetworkError()
        fun showContent()
        fun showEmptyState()
        fun hideRankings()
    }

    /**
     * The returned listener is meant for the header view holder, so a rank-type tap lands back in
     * this presenter.
     */
    fun createHeaderItemListener(): ChallengeLeaderboardHeaderItemViewHolder.OnLeaderboardRankTypeChangedListener {
        return object : ChallengeLeaderboardHeaderItemViewHolder.OnLeaderboardRankTypeChangedListener {
            override fun onRankTypeChanged(rankOption: ChallengeLeaderboardRankOption) {
                // The new option is stored before reloading because reloadRankedUsers reads
                // headerItem.selectedOption when it builds the request.
                headerItem.selectedOption = rankOption
                reloadRankedUsers()
            }
        }
    }

    fun reloadRankedUsers() {
        val challenge = view.challenge
        // Elvis binds tighter than ">", so a null count becomes 0 and 0 > 0 is false; the rankings
        // are then hidden and no request is made.
        val hasRanking = challenge.rankedUserCount ?: 0 > 0

        if (hasRanking) {
            if (networkDetector.isConnected()) {
                coroutineScope.launch {
                    try {
                        // A reload always starts from page 1; later pages come through
                        // onLoadNextPage.
                        val rankedUsers = interactor.getRankedUsers(view.challenge.id, headerItem.selectedOption, 1)
                        // The header is updated before setItems, so the replaced list already
                        // carries the current user's row.
                        updateHeaderUserItem(rankedUsers)

                        val items = mutableListOf<ListItem>()
                        // The header is added even when the page is empty, so the rank selector
                        // stays visible next to the empty state.
                        items.add(headerItem)
                        if (rankedUsers.isEmpty()) {
                            view.showEmptyState()
                        } else {
                            items.addAll(rankedUsers)
                            view.showContent()
                        }

                        view.setItems(items)

                    } catch (e: Throwable) {
                        view.showNetworkError()
                    }
                }
            } else {
                view.showNetworkError()
            }
        } else {
            view.hideRankings()
        }
    }

    /**
     * This path has no connectivity check. On failure it only logs the error and leaves the view
     * unchanged.
     */
    fun onLoadNextPage(pageNumber: Int) {
        coroutineScope.launch {
            try {
                val items = interactor.getRankedUsers(view.challenge.id, headerItem.selectedOption, pageNumber)
                view.addItems(items)
            } catch (e: Throwable) {
                Logger.log(e)
            }
        }
    }

    // Puts the current user's own ranking in the header; a placeholder item is used when the user is not on the loaded page.
    private fun updateHeaderUserItem(rankedUsers: List<ListItem>) {
        val challenge = view.challenge
        val currentUserId = userDetails.userId

        // A header user row appears only for a running, non-cancelled challenge with a leaderboard
        // and at least one ranked user.
        val isUserInRankings = rankedUsers.isNotEmpty() &&
                !challenge.isFinished &&
                !challenge.isCancelled &&
                challenge.hasLeaderboard

        // Each item is cast while searching, so the list must hold only
        // ChallengeLeaderboardUserItem entries. The fallback row shows the challenge score
        // converted with toInt().
        val userItem = if (isUserInRankings) {
            (rankedUsers.find { (it as ChallengeLeaderboardUserItem).userId == currentUserId } ?:
            ChallengeLeaderboardUserItem(
                    currentUserId,
                    null,
                    userDetails.avatarPath,
                    userDetails.fullName,
                    challenge.score.toInt().toString(),
                    challenge.unit
            )) as ChallengeLeaderboardUserItem
        } else {
            // Assigning null clears any user row left from an earlier load.
            null
        }
        headerItem.userItem = userItem
    }

}
