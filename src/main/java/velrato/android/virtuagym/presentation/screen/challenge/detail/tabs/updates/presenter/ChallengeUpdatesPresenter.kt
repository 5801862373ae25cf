/*
 * Fetches the challenge's social updates ten per page and wraps each one as a StreamItem. They
 * accumulate in one list, and the view gets a copy after each page. Only a failure on the first
 * page is shown.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.presenter

import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.api.socialupdate.request.SocialUpdateChallengeApiRequestGet
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Pages the challenge's social updates into the stream list.
 */
class ChallengeUpdatesPresenter @Inject constructor() {

    @Inject lateinit var socialUpdateRequester: SocialUpdateRequester
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var blockUserInteractor: BlockUserInteractor

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    /**
     * Owned by the presenter and grown page by page. Page 1 resets it.
     */
    private val items = mutableListOf<ListItem>()

    interface View {
        val challenge: Challenge
        fun showList()
        fun refreshAdapter()
        fun showEmptyState()
        fun showNotJoinedState()
        fun setItems(items: List<ListItem>)
        fun resetPagination()
        fun showNoNetwork()
    }

    /**
     * Page 1 replaces the items, later pages append to them.
     */
    fun loadPage(page: Int) {
        // The page size is 10.
        subscriptions.add(socialUpdateRequester.fetchSocialUpdates(SocialUpdateChallengeApiRequestGet(view.challenge.id, page, 10))
                .subscribeOnIoObserveOnMain()
                .subscribe({ socialUpdates ->
                    if (page == 1) {
                        items.clear()
                    }
                    // Updates are appended in response order.
                    socialUpdates.mapTo(items) { StreamItem(it) }
                    // The empty state appears only when nothing has been loaded at all. A later
                    // page that brings nothing keeps the list shown.
                    if (items.isEmpty()) {
                        view.showEmptyState()
                    } else {
                        // A copy is passed, so adding the next page does not change the list the
                        // view already holds.
                        view.setItems(items.toList())
                        view.showList()
                    }
                }, {
                    // Failures on later pages are swallowed, and the loaded items stay.
                    if (page == 1) {
                        view.showNoNetwork()
                    }
                }))
    }
}
