/*
 * Drives the challenge overview screen: with no search text it shows joined challenges merged with
 * the first page of all challenges, and with text it shows search results. Both paths store rows
 * in challenges, and showChallenges rebuilds items from them, splitting joined from other
 * challenges under sub-headers before handing them to the view. Requests are held in
 * subscriptions, which a new search clears so only the latest request updates the screen. The view
 * must be assigned before any load method runs.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.presenter

import velrato.android.common.extensions.Helpers
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.api.challenge.request.JoinedChallengeForLoggedInUserRequestGet
import velrato.android.virtuagym.domain.api.challenge.request.JoinedChallengeForOtherUserRequestGet
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeSubHeaderItem
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeOverviewRetrieveInteractor
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import rx.Single
import rx.subscriptions.CompositeSubscription

class ChallengeOverviewPresenter @Inject constructor() : ScreenPresenter() {
    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var retrieveInteractor: ChallengeOverviewRetrieveInteractor

    lateinit var view: View

    interface View {
        fun setSearchQuery(searchQuery: String)
        val searchQuery: String?
        fun clearItems()
        fun setItems(items: List<ListItem>)
        fun showEmptyState()
        fun resetState()
        fun showContent()
        fun showLoader()
        fun hideLoader()
    }

    var query: String = ""

    var challenges = mutableListOf<ChallengeItem>()

    var items = mutableListOf<ListItem>()

    val subscriptions = CompositeSubscription()

    fun loadJoinedChallenges() {
        if (!networkDetector.isConnected()) {
            view.showEmptyState()
            return
        }

        view.resetState()
        view.showLoader()

        val singles = mutableListOf<Single<List<ChallengeItem>>>()

        val userDetails = retrieveInteractor.userDetails
        val challengeRequester = retrieveInteractor.challengeRequester

        // Users with coaching features ask for joined challenges with both user and club id,
        // others with the user id alone; both paths store the joined list in the interactor and
        // map it to the same rows.
        val item: Single<List<ChallengeItem>> = if (userDetails.hasCoachingFeatures) {
            Helpers.subscribeOnIoObserveOnMain(
                challengeRequester.parseChallenges(
                    challengeRequester.sendRequest(
                        JoinedChallengeForOtherUserRequestGet(
                            userId = userDetails.userId,
                            clubId = userDetails.clubId,
                        )
                    )
                ).map { joinedChallenges ->
                    retrieveInteractor.challenges = joinedChallenges.toMutableList()
                    joinedChallenges
                }.flatMap { challenge -> retrieveInteractor.toChallengeItemsSingle(challenge) }
            )
        } else {
            Helpers.subscribeOnIoObserveOnMain(
                challengeRequester.parseChallenges(
                    challengeRequester.sendRequest(
                        JoinedChallengeForLoggedInUserRequestGet(
                            userDetails.userId,
                        )
                    )
                ).map { joinedChallenges ->
                    retrieveInteractor.challenges = joinedChallenges.toMutableList()
                    joinedChallenges
                }.flatMap { challenge -> retrieveInteractor.toChallengeItemsSingle(challenge) }
            )
        }
        singles.add(item)
        // The page size for this search is worked out when the call is made, from whatever
        // retrieveInteractor.challenges holds at that moment.
        singles.add(retrieveInteractor.searchChallenges("", 1))
        (subscriptions.add(Helpers.zipAll(
            singles
        ).subscribe ({
            // Both lists are flattened and duplicate challenge ids dropped; distinctBy keeps the
            // first occurrence in the flattened order.
            challenges = it.flatten().distinctBy { item -> item.challenge.id }.toMutableList()
            showChallenges(challenges)
        }) {
            // On failure the empty state is shown and challenges keeps its previous rows.
            view.showEmptyState()
        }))
    }

    /**
     * Rebuilds items from scratch: for example, 2 joined and 3 other challenges give a joined
     * header, 2 rows, an Other header and 3 rows, 7 items in all; with no joined challenges no
     * header is added, and the Other header appears only when both groups are non-empty.
     */
    fun showChallenges(challenges: List<ChallengeItem>) {
        items = mutableListOf()
        val joinedChallenges = challenges.filter { it.challenge.isJoined }
        val otherChallenges = challenges.filterNot { it.challenge.isJoined }
        if (joinedChallenges.isNotEmpty()) {
            items.add(
                element = ChallengeSubHeaderItem(
                    ordinal = 0,
                    title = resourceRetriever.getFormattedInt(
                        R.string.joined_amount_x,
                        joinedChallenges.size
                    )
                )
            )
            items.addAll(joinedChallenges)

            if (otherChallenges.isNotEmpty()) {
                items.add(
                    ChallengeSubHeaderItem(
                        ordinal = 1,
                        title = resourceRetriever.getString(R.string.other)
                    )
                )
            }
        }
        items.addAll(otherChallenges)

        view.let {
            it.clearItems()
            it.hideLoader()
            it.setItems(items)

            // setItems runs even for an empty list, so old rows are gone before the empty state
            // shows.
            if (challenges.isEmpty()) {
                it.showEmptyState()
            } else {
                it.showContent()
            }
        }
    }

    fun onSearchTextChanged(newText: String?) {
        // Dropping pending requests first keeps a slower earlier request from overwriting these
        // results.
        subscriptions.clear()
        query = newText ?: ""
        if (query.isNotEmpty()) {
            challenges.clear()
            view.showLoader()
            loadSearchResults(query, 1)
        } else {
            loadJoinedChallenges()
        }
    }

    fun loadSearchResults(query: String, page: Int) {
        subscriptions.add(
            retrieveInteractor.searchChallenges(query, page).subscribe ({
                view.hideLoader()
                if (it.isNotEmpty()) {
                    // Joined challenges are left out, as are rows already held; contains uses
                    // ChallengeItem equality, so the same challenge with a different flag would be
                    // added again.
                    challenges.addAll(
                        it.filterNot { item ->
                            item.challenge.isJoined || challenges.contains(item)
                        }
                    )
                }
                // Runs even when the page was empty, so the empty state appears when nothing
                // matched.
                showChallenges(challenges)
            }) {
                view.showEmptyState()
            }
        )
    }
}
