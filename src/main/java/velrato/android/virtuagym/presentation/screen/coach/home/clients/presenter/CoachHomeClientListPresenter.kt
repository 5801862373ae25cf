/*
 * Drives the coach's client list. It loads pages of CoachClientListItem from CoachClientListModel,
 * shows either the list or an empty state, and keeps the client count that the limit check uses. A
 * swipe to refresh first listens on the sync bus for a finished client sync and then queues a full
 * sync; when that sync finishes, the first page and the count are reloaded. Every Rx subscription
 * goes into one CompositeSubscription, and results come back on the main thread to the lateinit
 * view, which must be set before any method runs. Opening a client stores it in shared preferences
 * and navigates home; unsubscribing a client calls the API and then reloads.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter

import android.content.Intent
import android.provider.ContactsContract
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.UnsubscribeMemberApiRequestPost
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientsSyncFinishedAction
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import rx.Subscription
import rx.subscriptions.CompositeSubscription
import androidx.work.ExistingWorkPolicy
import javax.inject.Inject

/**
 * The coach's client list: searchable, paged, refreshed by a sync; a client opens its detail.
 */
class CoachHomeClientListPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var model: CoachClientListModel
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var apiRequester: ApiRequester
    @Inject lateinit var clubFeatures: ClubFeatures

    /** The club's coach membership as stored by the club sync or a purchase; its client count is the limit when the club has one. */
    val coachMembership: CoachMembership
        get() = CoachMembership(CoachMembershipInteractor().getCurrentMembershipType(),
                VelratoAppBase.prefs.getInt("primary_club.coach_app_membership_max_clients", 0), false)

    /**
     * Holds the last result of countClientsForClub. It is 0 until the first count arrives, so
     * before then isClientLimitReached returns false for any limit of 0 or more.
     */
    private var clientCount = 0

    /**
     * Holds the sync-finished listener of the latest refresh. It is kept so that the next swipe
     * can drop it before adding a new one, which leaves one listener instead of one per swipe.
     */
    private var syncSubscription: Subscription? = null

    lateinit var view: View

    /**
     * Every page load, count, sync listener and unsubscribe request started here is added to this
     * one composite.
     */
    val subscriptions = CompositeSubscription()

    interface View {
        fun showNoClientsMale()
        fun showNoClientsFemale()
        fun showNoSearchResults()
        fun hideNoContent()
        fun showFabMenu()
        fun hideFabMenu()
        fun collapseFabMenu()
        fun showExtendedFab()
        fun hideExtendedFab()
        fun showAddClientOptions()
        fun showPermissionWarning()
        fun isSearchBarAvailable(): Boolean
        fun showSearchBar()
        fun hideSearchBar()
        fun showNetworkError()
        fun showClientList()
        fun hideClientList()
        fun setClients(items: List<CoachClientListItem>)
        fun appendClients(items: List<CoachClientListItem>)
        fun showUpgradeButton()
        fun hideUpgradeButton()
        fun showAmountOfClientExceededNotice(maxAmountOfClients: Int)
        fun showUnsubscribeDialog(coachClient: CoachClient, maxAmountOfClients: Int)
        fun hideMaxClientsNotice()
        fun showUpgradeMembershipDialog()
        fun showClientLimitReached()
        fun showLoading()
        fun dismissLoading()
        fun showClientCount(clientCount: Int)
        fun showAddClientMenuItem()
        fun hideAddClientMenuItem()
        fun isPaginationAllowed(): Boolean
        fun hideRefreshIndicator()
    }

    /**
     * Always loads page 1 and replaces the whole list with it, so paging starts over. If the page
     * is empty, the list is hidden. A null or empty search query then shows the no-clients state,
     * and an active query such as "an" shows the no-results state.
     */
    fun updateClientList() {
        subscriptions.add(model.getItemsForPage(1).subscribeOnIoObserveOnMain().subscribeLoggingErrors { items ->
            view.setClients(items)
            if (items.isEmpty()) {
                view.hideClientList()
                if (model.searchQuery.isNullOrEmpty()) view.showNoClientsMale() else view.showNoSearchResults()
            } else {
                view.hideNoContent()
                view.showClientList()
            }
        })
    }

    fun updateClientCount() {
        // The count is stored before it is shown, so isClientLimitReached compares against the
        // same number the coach sees.
        subscriptions.add(model.countClientsForClub().subscribeOnIoObserveOnMain().subscribeLoggingErrors { count ->
            clientCount = count
            view.showClientCount(count)
        })
    }

    fun onLoadNextPage(page: Int) {
        // When the view refuses paging, nothing is loaded. Otherwise the page is appended after
        // the earlier pages rather than replacing them.
        if (!view.isPaginationAllowed()) return
        subscriptions.add(model.getItemsForPage(page).subscribeOnIoObserveOnMain().subscribeLoggingErrors { items -> view.appendClients(items) })
    }

    fun onSwipeToRefresh() {
        // Without a connection, the refresh indicator is dismissed at once and no sync is queued.
        // Otherwise only the sync-finished listener below would dismiss the indicator.
        if (!networkDetector.isConnected()) {
            view.hideRefreshIndicator()
            view.showNetworkError()
            return
        }
        // In RxJava 1, CompositeSubscription.remove also unsubscribes. So repeated swipes don't
        // pile up listeners that each reload the list and the count.
        syncSubscription?.let { subscriptions.remove(it) }
        // The listener is registered before the sync is queued, so a sync that ends quickly is not
        // missed.
        val subscription = syncBus.subscribeSyncFinished(object : CoachClientsSyncFinishedAction() {
            override fun onSyncMatched() {
                view.hideRefreshIndicator()
                updateClientList()
                updateClientCount()
            }
        })
        syncSubscription = subscription
        subscriptions.add(subscription)
        // After a sync that is running, which would keep this one out.
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FULL_SYNC.type, ExistingWorkPolicy.APPEND)
    }

    /**
     * The client becomes the selected client and its detail opens.
     */
    fun openClient(coachClient: CoachClient) {
        // SharedPreferences.apply updates the in-memory values at once. The screens opened after
        // navigation therefore read the new client's ids.
        select(coachClient)
        navigator.navigateToHome(false, false)
    }

    companion object {
        /** Stores [coachClient] as the selected client, whose detail the coach's client screens show. */
        fun select(coachClient: CoachClient) {
            // A null id is stored as 0. Long ids are narrowed with toInt, so an id above
            // Int.MAX_VALUE is stored as a different number.
            VelratoAppBase.prefs.sharedPreferences.edit()
                    .putInt("selected_coach_client.local_member_id", (coachClient.localId ?: 0L).toInt())
                    .putInt("selected_coach_client.member_id", (coachClient.memberId ?: 0L).toInt())
                    .putInt("selected_coach_client.user_id", (coachClient.userId ?: 0L).toInt())
                    .putString("selected_coach_client.name", "${coachClient.firstName} ${coachClient.lastName}")
                    .putBoolean("selected_coach_client.is_pending", coachClient.userActivationPending)
                    .apply()
        }
    }

    fun onExtendedAddClientClicked() {
        view.showAddClientOptions()
    }

    fun onFabItemAddClientClicked() {
        // The FAB menu is collapsed before the add-client screen opens, so it is not left open
        // behind it.
        view.collapseFabMenu()
        navigator.openAddClient()
    }

    fun onFabItemAddClientFromContactsClicked() {
        view.collapseFabMenu()
        openAddClientFromContacts()
    }

    /**
     * The contact picker answers the coach home with request code 13.
     */
    fun openAddClientFromContacts() {
        // The picker is started from the navigator's activity, so its result arrives in that
        // activity's onActivityResult and not in this presenter.
        navigator.activity.startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 13)
    }

    /**
     * The client's membership ends, which frees a place in the client limit.
     */
    fun onUnsubscribeClientClicked(coachClient: CoachClient) {
        view.showLoading()
        // A missing memberId is sent as 0. On success the loading dialog and the max-clients
        // notice go away, and the list and the count are reloaded. On any error the loading dialog
        // is dismissed and the network error is shown.
        subscriptions.add(apiRequester.sendRequest(UnsubscribeMemberApiRequestPost(coachClient.memberId ?: 0L)).subscribeOnIoObserveOnMain().subscribe({
            view.dismissLoading()
            view.hideMaxClientsNotice()
            updateClientList()
            updateClientCount()
        }, {
            view.dismissLoading()
            view.showNetworkError()
        }))
    }

    /** More clients than the membership allows: the coach must unsubscribe some first. */
    fun isClientLimitReached(): Boolean = clientCount > coachMembership.maxAmountOfClients

}
