/*
 * Runs the logic behind a coach's view of a client's performance tab. It decides whether the tab
 * tip is shown, and it reacts to sync bus events by stopping the refresh indicator and, after a
 * matched sync, reloading the cards. Every method calls through the lateinit view, so view must be
 * assigned first. Each subscription goes into compositeSubscription, which the owner clears.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientsSyncFinishedAction
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class CoachClientPerformancePresenter @Inject constructor(
) : Presenter() {
    /**
     * Reading this before the owner assigns it throws UninitializedPropertyAccessException, which
     * includes calls made from the sync handlers below.
     */
    lateinit var view: View

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var tabTipPrefsInteractor: TabTipPrefsInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * subscribeToSyncEvents only adds to this container, so a second call without a clear in
     * between leaves two handlers for each event.
     */
    val compositeSubscription = CompositeSubscription()

    interface View {
        fun showProgressCards()
        fun showHistoryCard()
        fun hideRefreshIndicator()
        fun showTipCard()
        fun showActivateCoachClientCard()
        fun refreshCards()
    }

    fun showTabTipIfEligible() {
        // The flag defaults to true when the key is missing, so a selected coach client sees the
        // tip until false is stored under this same key.
        val showHealthTip = VelratoAppBase.prefs.getBoolean("coach.tab_tip_coach_performance_enabled", true)
        if (userDetails.isCoachClientSelected && showHealthTip) {
            view.showTipCard()
        }
    }

    fun subscribeToSyncEvents() {
        // Connection and HTTP failures only stop the refresh indicator; the cards keep their
        // current content and the tip is not checked again.
        compositeSubscription.add(syncBus.subscribeNoConnectionError(object : Action1<Void> {
            override fun call(any: Void?) {
                view.hideRefreshIndicator()
            }
        }))

        compositeSubscription.add(syncBus.subscribeHttpError(object : Action1<HttpError> {
            override fun call(error: HttpError?) {
                view.hideRefreshIndicator()
            }
        }))

        compositeSubscription.add(syncBus.subscribeSyncFinished(object : CoachClientsSyncFinishedAction() {
            override fun onSyncMatched() {
                view.hideRefreshIndicator()
                view.refreshCards()
                showTabTipIfEligible()
            }
        }))
    }
}
