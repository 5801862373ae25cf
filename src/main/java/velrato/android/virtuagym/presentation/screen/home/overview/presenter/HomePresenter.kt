/*
 * Drives the home screen. It builds the navigation menu, turns results from activity screens into
 * a save and a jump to the affected calendar day, and on resume wires deeplink tile taps and
 * sync-finished events to the helper classes in this package. Those helpers receive the presenter
 * itself and read its injected fields, so the fields they touch and the view must be set before
 * onViewResumed or a result method runs. Rx subscriptions made on resume and for browser results
 * are collected in subscriptions, while sync follow-ups and saves are started without being
 * stored.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import android.app.Activity
import android.content.Intent
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import kotlinx.coroutines.launch
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.LifecycleWorkStateObserver
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInteractor
import velrato.android.features.neohealth.data.bluetooth.BluetoothController
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOne
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneController
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulse
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.location.LocationSettingsBus
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.domain.wifi.basicfit.virtualcycling.VirtualCyclingController
import velrato.android.virtuagym.domain.wifi.meraki.MerakiWifiInteractor
import velrato.android.virtuagym.presentation.navigation.DeeplinkBus
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationFabInteractor
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerResultHandler
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.weekschedule.model.WeekDiaryBus
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class HomePresenter @Inject constructor() : Presenter() {

    // modules and injections
    @Inject lateinit var bluetoothController: BluetoothController
    /**
     * These fields are injected after construction, and reading one before injection throws
     * UninitializedPropertyAccessException. They are public so the handler and listener classes
     * here can reach them.
     */
    @Inject lateinit var qrScannerResultHandler: QrScannerResultHandler
    @Inject lateinit var virtualCyclingController: VirtualCyclingController
    @Inject lateinit var deeplinkBus: DeeplinkBus
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var locationSettingsBus: LocationSettingsBus
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var navigationFabInteractor: NavigationFabInteractor
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var foodAppNavigator: FoodAppNavigator
    /**
     * MerakiWifiTileClickAction replaces this interactor's listener on every tile tap.
     */
    @Inject lateinit var merakiInteractor: MerakiWifiInteractor
    /**
     * BackgroundSyncAnalyticsHandler logs the return-from-background event through this.
     */
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var activityBrowserResultHelper: ActivityBrowserResultSimpleHelper
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor
    @Inject lateinit var proIabInteractor: ProIabInteractor
    @Inject lateinit var weekDiaryBus: WeekDiaryBus
    /**
     * This task and notificationSyncTask are restarted by BackgroundSyncFailureHandler after a
     * background sync fails for high load or a time limit.
     */
    @Inject lateinit var googleFitSyncTask: GoogleFitSyncTask
    @Inject lateinit var notificationSyncTask: NotificationSyncTask

    // view
    internal lateinit var view: View

    // Tracks whether the navigation is open
    var isNavigationOpen: Boolean = false

    /**
     * SyncFinishedNeoHealthAction reads these band models and controllers after each matched sync
     * to request band data.
     */
    @Inject lateinit var neoHealthGo: NeoHealthGo
    @Inject lateinit var neoHealthOne: NeoHealthOne
    @Inject lateinit var neoHealthPulse: NeoHealthPulse
    @Inject lateinit var neoHealthGoController: NeoHealthGoController
    @Inject lateinit var neoHealthOneController: NeoHealthOneController

    /**
     * Holds the tile, sync-finished and browser-result subscriptions. Once it is cleared, a tap or
     * result still pending is not delivered here.
     */
    internal val subscriptions = CompositeSubscription()

    /**
     * Implemented by the home screen. Besides isNavigationOpen, the presenter keeps no screen
     * state and only calls these methods.
     */
    interface View {
        fun getCommunityTab(): HomeCommunityFragment?

        fun showLoading()
        // Null when no day is selected, and onActivityBrowserResult then uses the current time.
        fun getCalendarWidgetSelectedDay(): Timestamp?
        fun blockLifecycleReloadOnCalenderWidget()
        fun showInfoMessage(text: String)
        fun showErrorMessage(text: String)
        fun showProgressMessage(text: String)
        fun hideLoading()
        fun hideNavigation()
        fun hideProgress()
        fun showConnected()
        fun showNavigation(items: List<NavigationItem>)
        fun isNavigationVisible(): Boolean
        fun goToCalendarWidget(redirectData: CalendarWidget.RedirectData)
    }

    /**
     * The flag is reset before hiding, so a later onViewResumed does not try to close the menu
     * again.
     */
    fun closeNavigation() {
        isNavigationOpen = false
        view.hideNavigation()
    }

    /**
     * Items are added in a fixed order: schedule, workouts, activities, body metrics, nutrition,
     * QR scanner, heart rate. A club with a schedule whose user hid it gets no SCHEDULE item, and
     * a club without nutrition gets no NUTRITION item.
     */
    fun openNavigation() {
        isNavigationOpen = true
        val items = ArrayList<NavigationItem>()
        if (navigationFabInteractor.clubFeatures.hasSchedule() && !navigationFabInteractor.userDetails.isScheduleHidden()) {
            items.add(NavigationItem.SCHEDULE)
        }
        navigationFabInteractor.addWorkoutItems(items)
        navigationFabInteractor.addActivityItems(items)
        navigationFabInteractor.addBodyMetricItems(items)
        if (navigationFabInteractor.clubFeatures.hasNutrition()) {
            items.add(NavigationItem.NUTRITION)
        }
        navigationFabInteractor.addQrScannerItem(items)
        navigationFabInteractor.addHeartRateItem(items)
        view.showNavigation(items)
    }

    /**
     * A null diaryData does nothing. Otherwise the data and openMonthView are wrapped together and
     * passed to the view.
     */
    fun redirectToDiary(diaryData: DiaryModifiedActivitiesData?, openMonthView: Boolean = false) {
        diaryData?.let {
            val data = CalendarWidget.RedirectData(it, openMonthView)
            view.goToCalendarWidget(data)
        }
    }

    fun onActivityDetailResult(resultCode: Int, data: Intent?) {
        // A cancelled result or a missing intent does nothing, so any progress shown is not hidden
        // either.
        if (data != null && resultCode == Activity.RESULT_OK) {
            view.hideProgress()
            // The intent must carry an ActivityEditableData under this key, and a missing or
            // different value makes the cast throw.
            val editableData = data.getSerializableExtra("extra_editable_data") as ActivityEditableData
            // An activity with no timestamp of its own is saved at the current time.
            val timestamp = editableData.activity.timestamp ?: Timestamp.now()
            // The save runs on IO and the redirect runs on the main thread, using the saved
            // activity's timestamp and a count of 1. Errors are only logged, and the subscription
            // is not stored in subscriptions.
            subscribeLoggingErrors(subscribeOnIoObserveOnMain(editableDataSaveInteractor.saveAsNewActivity(editableData, timestamp))) { activity ->
                redirectToDiary(DiaryModifiedActivitiesData(activity.timestamp!!, 8, 1))
            }
        }
    }

    /**
     * Progress is hidden before the calendar is shown, so it does not stay on top of it.
     */
    fun onCalendarRedirect(redirectData: CalendarWidget.RedirectData) {
        view.hideProgress()
        view.goToCalendarWidget(redirectData)
    }

    /**
     * The diary was changed somewhere else; the calendar is shown on the day of the change.
     */
    fun onDiaryModified(diaryData: DiaryModifiedActivitiesData?, openMonthView: Boolean) {
        redirectToDiary(diaryData, openMonthView)
    }

    /**
     * An activity added from the editor comes back the same way as one from the detail screen:
     * it is saved and the calendar is shown on its day.
     */
    fun onActivityAddResult(resultCode: Int, data: Intent?) {
        onActivityDetailResult(resultCode, data)
    }

    /**
     * Activities picked in the browser are added to the selected calendar day (today without
     * one), then the calendar is shown on that day.
     */
    fun onActivityBrowserResult(resultCode: Int, data: Intent?) {
        // The day is read when the result arrives, so picking activities while day D is selected
        // adds them to D.
        val day = view.getCalendarWidgetSelectedDay() ?: Timestamp.now()
        // A null result is skipped. A non-null result goes through ActivityBrowserResultToDiary,
        // which redirects to the result's day. Errors go to OnErrorLogException.
        subscriptions.add(
            activityBrowserResultHelper.handleBrowserResult(resultCode, data, day)
                .subscribe({ result -> result?.let { ActivityBrowserResultToDiary(this).invoke(it) } }, OnErrorLogException())
        )
    }

    /**
     * The home screen came to the front again: a navigation menu left open is closed, and the
     * subscriptions that onPause cleared are made again. Back from the background, the app syncs
     * and the pro subscription is checked again.
     */
    fun onViewResumed() {
        // Closing first means the menu never comes back already open after the screen returns.
        if (isNavigationOpen) {
            closeNavigation()
        }
        // These three subscriptions are added on every resume, with the presenter handed to each
        // action.
        subscriptions.add(deeplinkBus.subscribeMerakiWifi(MerakiWifiTileClickAction(this)))
        subscriptions.add(deeplinkBus.subscribeVirtualCycling(VirtualCyclingTileClickAction(this)))
        subscriptions.add(syncBus.subscribeSyncFinished(SyncFinishedNeoHealthAction(this)))

        // The flag is read from the application object, which must be a Virtuagym instance, or the
        // cast throws.
        if ((VelratoAppBase.instance as Virtuagym).shouldSyncFromBackground) {
            val work = syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FROM_BACKGROUND_SYNC.type)
            // The failure handler receives SyncFailure values and the analytics handler receives
            // WorkInfo states. observeForever attaches the observer without any lifecycle owner.
            work.observeForever(LifecycleWorkStateObserver(work, {}, BackgroundSyncFailureHandler(this), BackgroundSyncAnalyticsHandler(this)))
            // launch does not wait, so onViewResumed returns before the pro subscription check
            // finishes.
            presenterScope.launch { checkProSubscription() }
        }
    }
}
