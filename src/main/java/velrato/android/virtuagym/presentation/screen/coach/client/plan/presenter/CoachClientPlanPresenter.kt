package velrato.android.virtuagym.presentation.screen.coach.client.plan.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientsSyncFinishedAction
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Presenter for a coach's view of a client's plan: forwards diary redirects with a confirmation
 * text and drives loading state from sync events.
 */
class CoachClientPlanPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var tabTipPrefsInteractor: TabTipPrefsInteractor
    @Inject lateinit var confirmationTextFactory: ConfirmationTextFactory
    @Inject lateinit var activityBrowserResultSimpleHelper: ActivityBrowserResultSimpleHelper

    /**
     * Must be assigned before any method here runs, or the lateinit access throws.
     */
    lateinit var view: View

    val subscriptions: CompositeSubscription = CompositeSubscription()

    companion object

    interface View {

        fun showLoading()

        fun hideLoading()

        fun showRedirectedDiary(diaryData: DiaryModifiedActivitiesData, openMonthView: Boolean)

        fun refreshPlan()

        fun showConfirmationText(confirmationText: String)

        fun showTabTip()

        fun showPlanUpdated()

        fun showEmptyState()

        fun resetCalendar()
    }

    /**
     * The calendar is reset before the redirected diary is shown, and only then is a confirmation
     * chosen from the diary view type.
     */
    fun handleRedirect(redirectData: CalendarWidget.RedirectData) {
        view.resetCalendar()
        view.showRedirectedDiary(redirectData.diaryData, redirectData.openMonthView)


        val diaryViewData = redirectData.diaryData
        // Type 5 confirms only booked or cancelled events, and unlisted types show no
        // confirmation.
        when (diaryViewData.diaryViewType) {
            7 -> showConfirmation(confirmationTextFactory.describeAddedVideoWorkout(diaryViewData.timestamp))
            5 -> {
                when (diaryViewData.eventFlow) {
                    Flow.EVENT_BOOKED -> showConfirmation(confirmationTextFactory.describeJoinedEvent(diaryViewData.eventName, diaryViewData.timestamp))
                    Flow.EVENT_CANCELLED -> showConfirmation(confirmationTextFactory.describeCancelledEvent(diaryViewData.eventName, diaryViewData.timestamp))
                    else -> {}
                }
            }
            8 -> showConfirmation(confirmationTextFactory.describeAddedActivities(diaryViewData.amountOfActivities, diaryViewData.timestamp))
            6 -> showConfirmation(confirmationTextFactory.resourceRetriever.getString(R.string.confirmation_added_workout))
        }
    }

    /**
     * An empty text shows nothing. Otherwise the text reaches the view 500 ms later, after the
     * redirected diary has been requested.
     */
    fun showConfirmation(confirmationText: String) {
        if (confirmationText.length > 0) {
            coroutineScope.launch {
                delay(500)
                view.showConfirmationText(confirmationText)
            }
        }
    }

    fun showTabTip() {
        // The preference defaults to true, so the tip keeps showing until the key is stored as
        // false.
        val showTabTip = VelratoAppBase.prefs.getBoolean("coach.tab_tip_coach_plan_enabled", true)

        if (userDetails.isCoachClientSelected() && showTabTip) {
            view.showTabTip()
        }
    }

    /**
     * Connection and HTTP errors only hide the loading state. A finished sync also refreshes the
     * plan and re-checks the tab tip.
     */
    fun subscribeToSync() {
        subscriptions.add(syncBus.subscribeNoConnectionError { view.hideLoading() })
        subscriptions.add(syncBus.subscribeHttpError { view.hideLoading() })
        subscriptions.add(object : CoachClientsSyncFinishedAction() {
            override fun onSyncMatched() {
                view.hideLoading()
                view.refreshPlan()
                showTabTip()
            }
        }.let { syncBus.subscribeSyncFinished(it) })
    }
}
