/*
 * Pages through the coach's clients for selection. loadClients replaces clientList with page 1 and
 * picks the list or the empty state, and onLoadNextPage appends later pages. Both mark each item
 * against the picks held by CoachClientSelectInteractor, so picks stay marked across reloads and
 * searches. The view must be set before loading, since every result is reported to it.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.select.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Lets the coach pick up to ten clients, page by page and searchable.
 */
class SelectCoachClientPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var model: CoachClientListModel
    @Inject lateinit var coachClientSelectInteractor: CoachClientSelectInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    /**
     * Every client loaded so far, in list order.
     */
    val clientList = mutableListOf<CoachClientListItem>()

    interface View {
        fun showMaxClientsReached(maxAmountOfClients: Int)
        fun returnSelectedUsers(users: List<UserWeight>)
        fun showClients(items: List<CoachClientListItem>)
        fun showNoCoachClients()
        fun appendClients(items: List<CoachClientListItem>)
        fun hideClientList()
        fun showClientList()
        fun notifyClientItemChanged(index: Int)
        fun showSelectedClients()
        fun hideSelectedClients()
        fun addSelectedClient(item: CoachClientListItem)
        fun removeSelectedClient(item: CoachClientListItem)
        fun scrollSelectedToEnd()
        fun slideClientList(isDownPosition: Boolean)
        fun hideSearchMenu()
        fun showSearchMenu()
        fun showFab()
        fun hideFab()
        fun showNoActiveMaleClients()
        fun showNoActiveFemaleClients()
        fun showActionRequiresClient()
        fun hideNoContent()
    }

    /**
     * Reloads from the first page, for the current search query.
     */
    fun loadClients() {
        // Clearing happens inside the callback, so the old rows stay until page 1 arrives. The
        // view gets a copy, so later appends to clientList don't change the list it holds.
        subscriptions.add(model.getItemsForPage(1).subscribeOnIoObserveOnMain().subscribeLoggingErrors { items ->
            clientList.clear()
            clientList.addAll(markSelected(items))
            // An empty first page hides both the list and the fab and shows the no-clients state.
            if (clientList.isEmpty()) {
                view.hideClientList()
                view.hideFab()
                view.showNoCoachClients()
            } else {
                view.hideNoContent()
                view.showClientList()
                view.showFab()
                view.showClients(clientList.toList())
            }
        })
    }

    fun onLoadNextPage(pageNumber: Int) {
        // Appends the page to both clientList and the view, so positions in clientList stay in
        // line with the rows shown.
        subscriptions.add(model.getItemsForPage(pageNumber).subscribeOnIoObserveOnMain().subscribeLoggingErrors { items ->
            val marked = markSelected(items)
            clientList.addAll(marked)
            view.appendClients(marked)
        })
    }

    /**
     * Changes the given items in place and returns the same list. For example, with ids 3 and 5
     * picked, a page of ids 3, 4, 5 comes back flagged true, false, true. Matching is by id, so
     * new item objects from a reload are still recognised.
     */
    private fun markSelected(items: List<CoachClientListItem>): List<CoachClientListItem> = items.onEach { item ->
        item.isSelected = coachClientSelectInteractor.selectedItems.any { it.id == item.id }
    }

    /**
     * The clients picked so far, in the order they were picked.
     */
    class CoachClientSelectInteractor @Inject constructor() {
        /**
         * Kept apart from the page loads, which is why markSelected checks against this list
         * rather than against flags on old items.
         */
        val selectedItems = mutableListOf<CoachClientListItem>()

        fun deselect(item: CoachClientListItem) {
            // Removes by id, so every entry for that client is dropped, not only the same object.
            selectedItems.removeAll { it.id == item.id }
        }

        fun hasSelectedClients(): Boolean = selectedItems.isNotEmpty()
    }
}
