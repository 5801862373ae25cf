/*
 * Drives the account tab of a coached client. On resume it listens for the selected-client sync,
 * shows the unsubscribe card, and shows the tab tip until it is disabled. Refresh enqueues a
 * selected-client sync when there is a connection. Disconnect and unsubscribe share endCoaching:
 * it checks the connection, shows loading, runs the interactor's request, and closes the tab when
 * the server accepts. All subscriptions share one composite cleared in pauseView, so resumeView
 * and pauseView must alternate.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.presenter

import app.prefs.AppHelpers
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.CoachClientDisconnectInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientsSyncFinishedAction
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.subscriptions.CompositeSubscription
import java.net.SocketTimeoutException
import javax.inject.Inject

/**
 * The account tab of a client: refresh, disconnect and unsubscribe the client.
 */
class CoachClientAccountPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var disconnectInteractor: CoachClientDisconnectInteractor

    lateinit var view: View

    private val subscriptions = CompositeSubscription()

    interface View {
        fun showUnsubscribeCard()
        fun showUnsubscribeConfirmation()
        fun showNetworkError()
        fun showServerTimeoutError()
        fun showFinancialLinkError()
        fun showLoading()
        fun dismissLoading()
        fun refreshProductCard()
        fun showTabTip(tabExplanation: String)
        fun hideRefreshing()
        fun finish()
    }

    fun resumeView() {
        // Added on every resume; pauseView clears it, so resumes do not stack listeners.
        subscriptions.add(syncBus.subscribeSyncFinished(object : CoachClientsSyncFinishedAction() {
            override fun onSyncMatched() {
                view.hideRefreshing()
                view.refreshProductCard()
            }
        }))
        view.showUnsubscribeCard()
        // The key defaults to true, so the tip shows until it is closed once.
        if (VelratoAppBase.prefs.getBoolean(TAB_TIP_KEY, true)) {
            view.showTabTip(resourceRetriever.getString(R.string.account_tab_tip_explanation))
        }
    }

    fun pauseView() {
        subscriptions.clear()
    }

    /**
     * Offline, the refresh indicator is stopped here. Online, it stops when the sync-finished
     * listener matches.
     */
    fun refreshInfo() {
        if (networkDetector.isConnected()) {
            syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
        } else {
            view.hideRefreshing()
            view.showNetworkError()
        }
    }

    fun disconnectClient() = endCoaching(disconnectInteractor.disconnectSelectedClient())

    fun unsubscribeButtonPressed() {
        view.showUnsubscribeConfirmation()
    }

    /**
     * unsubscribeButtonPressed only asks for confirmation; this call actually sends the request.
     */
    fun unsubscribeClient() = endCoaching(disconnectInteractor.unsubscribeSelectedClient())

    fun disableAccountTabTip() {
        // Writes false under the same key, so later resumes skip the tip.
        AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, TAB_TIP_KEY, false)
    }

    /**
     * A timeout and a failed financial link get their own messages; other failures count as no
     * connection.
     */
    private fun endCoaching(request: rx.Single<Boolean>) {
        if (!networkDetector.isConnected()) {
            view.showNetworkError()
            return
        }
        view.showLoading()
        subscriptions.add(request.subscribeOnIoObserveOnMain().subscribe({ done ->
            view.dismissLoading()
            // false means the server refused: the interactor returns it for a non-success
            // response.
            if (done) view.finish() else view.showFinancialLinkError()
        }, { error ->
            view.dismissLoading()
            if (error is SocketTimeoutException) view.showServerTimeoutError() else view.showNetworkError()
        }))
    }

    companion object {
        private const val TAB_TIP_KEY = "coach.tab_tip_coach_account_enabled"
    }
}
