/*
 * Drives the coach's client detail screen through the View interface. It loads the selected client
 * from the repository, builds the contact options from the client's email and phone fields and
 * whether WhatsApp is installed, and pushes the name, age, gender, picture and archived state to
 * the view. The client's goal is loaded alongside the client. Sync bus events and diary changes
 * feed back into the same load path. Every subscription goes into one CompositeSubscription, and
 * view must be assigned before any load, navigation or sync callback runs, since they all read it.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.Gender
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MemberPictureInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MessageOption
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationFabInteractor
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.presentation.widget.weekschedule.model.WeekDiaryBus
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Also acts as the image picker's ActivityStarter, so picker intents are launched through the
 * view.
 */
class CoachClientDetailPresenter @Inject constructor() :
    ScreenPresenter(), ImagePickerController.ActivityStarter {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var imagePickerController: ImagePickerController

    @Inject
    lateinit var activity: AppCompatActivity

    @Inject
    lateinit var bitmapResizer: BitmapResizer

    @Inject
    lateinit var memberPictureInteractor: MemberPictureInteractor

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var navigationFabInteractor: NavigationFabInteractor

    @Inject
    lateinit var coachClientGoalInteractor: CoachClientGoalInteractor

    @Inject
    lateinit var weekDiaryBus: WeekDiaryBus

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var memberPermissionsRepository: MemberPermissionsRepository

    /**
     * Must be assigned before any method here runs, because a lateinit read throws if it was never
     * set.
     */
    lateinit var view: View
    /**
     * Holds the last non-null client from loadSelectedClientData, and stays null until the first
     * one arrives.
     */
    var client: CoachClient? = null
    /**
     * Must be assigned before showNavigation, which hands it straight to the view.
     */
    lateinit var navigationItems: List<NavigationItem>

    private val whatsAppPackage = "com.whatsapp"

    /**
     * Replaced with a fresh list on each client emission, so options from an earlier client never
     * carry over.
     */
    var messageOptions = mutableListOf<MessageOption>()

    /**
     * Shared by the load, sync and diary subscriptions here and by ImageResultListener's upload.
     */
    val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Tab index read by trackScreenView: 0 to 3 map to specific screens, and any other value
     * counts as the account tab.
     */
    var selectedPosition = 0

    /**
     * Changed only by hideNavigation and showNavigation.
     */
    var navigationShown = false

    interface View {

        fun showMainGoal(goal: String)

        fun showActiveState()

        fun showNoGoal()

        fun showArchivedState()

        fun showEmptyState()

        fun showLoadingError()

        fun showSyncError()

        fun showSyncFailed()

        fun showSyncStarted()

        fun showSyncing()

        fun hideSyncStarted()

        fun hideProgress()

        fun showContent()

        fun hideNavigationBar()

        fun showNavigationItems(items: List<NavigationItem>)

        fun isClientDetailsVisible(): Boolean

        fun showClientInvitation(gender: Gender?, firstname: String, email: String)

        fun showMessageOptions(options: List<MessageOption>)

        fun hideMessageButtons()

        fun setGender(gender: Gender)

        fun setName(name: String)

        fun showAge(age: String)

        fun getLastSyncTimestamp(): Timestamp?

        fun getPackageManager(): PackageManager

        fun startActivityForResult(intent: Intent, requestCode: Int)

        fun setProfileImage(imageId: String)

        fun hideLoader()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        view.startActivityForResult(intent, requestCode)
    }

    fun hideNavigation() {
        navigationShown = false
        view.hideNavigationBar()
    }

    fun showNavigation() {
        navigationShown = true
        view.showNavigationItems(navigationItems)
    }

    /**
     * For each non-null client, stores it and redraws the whole header; a null emission changes
     * nothing.
     */
    fun loadSelectedClientData() {
        val subscription = coachClientRepository.findSelected().subscribeOnIoObserveOnMain().subscribeLoggingErrors { mClient ->
            mClient?.let { client ->
                this@CoachClientDetailPresenter.client = client
                val clientHasEmail = client.hasEmail()
                val clientHasPhone = client.hasMobileNumber()
                // A non-empty phoneNumber alone enables only CALL; TEXT and WHATSAPP need
                // hasMobileNumber.
                val clientHasPhoneNumber = !client.phoneNumber.isNullOrEmpty()
                // WhatsApp is only offered when the app is installed on this device
                val isWhatsAppInstalled =
                    try {
                        // The lookup throws NameNotFoundException when the package is absent, and
                        // that exception is the only check for whether WhatsApp is installed.
                        view.getPackageManager().getPackageInfo(whatsAppPackage, PackageManager.GET_ACTIVITIES)
                        true
                    } catch (exception: PackageManager.NameNotFoundException) {
                        false
                    }

                // Options are added in the fixed order email, call, text, WhatsApp; for example, a
                // client with an email and only a phoneNumber gets [EMAIL, CALL].
                messageOptions = mutableListOf()
                if (clientHasEmail) {
                    messageOptions.add(MessageOption.EMAIL)
                }
                if (clientHasPhone || clientHasPhoneNumber) {
                    messageOptions.add(MessageOption.CALL)
                }

                if (clientHasPhone) {
                    messageOptions.add(MessageOption.TEXT)
                }
                if (clientHasPhone && isWhatsAppInstalled) {
                    messageOptions.add(MessageOption.WHATSAPP)
                }

                if (client.isArchived) {
                    view.showArchivedState()
                } else {
                    view.showActiveState()
                }

                // A client just added has no picture until the server's list brings it.
                client.getProfileImageId()?.let { view.setProfileImage(it) }
                // First and last name are joined with a single space.
                view.setName("${client.firstName} ${client.lastName}")
                // Age is shown only when getAge returns a value, passed as text into the
                // coach_client_age string; for example, 34 becomes the argument "34".
                client.getAge()?.let { age ->
                    val formattedString =
                        resourceRetriever.getFormattedString(
                            R.string.coach_client_age,
                            age.toString()
                        )
                    view.showAge(formattedString)
                }

                // When the club hides gender, setGender is never called, whatever the client's
                // gender is.
                if (!clubFeatures.isGenderHidden()) {
                    client.gender?.let { gender ->
                        view.setGender(gender)
                    }
                }

                // With no email and no phone of either kind, the list stays empty and the message
                // buttons are hidden.
                if (messageOptions.isEmpty()) {
                    view.hideMessageButtons()
                }
                if (view.isClientDetailsVisible()) {
                    // A missing email is passed to the view as an empty string.
                    view.showClientInvitation(client.gender, client.firstName, client.email.orEmpty())
                }
            }
        }
        subscriptions.add(subscription)
    }

    /**
     * Starts the client load and the goal load side by side; neither waits for the other.
     */
    fun loadAllClientData() {
        loadSelectedClientData()

        val subscription = coachClientGoalInteractor.loadCoachClientGoal().subscribeLoggingErrors { coachClientGoal ->
            if (coachClientGoal?.goal != null) {
                view.showMainGoal(coachClientGoal.goal.name)
            } else {
                view.showNoGoal()
            }
        }
        subscriptions.add(subscription)
    }

    fun trackScreenView() {
        // For example, selectedPosition 2 logs COACH_CLIENT_DETAIL_NOTES, while 4 or a negative
        // index logs the account screen.
        val screen =
            when (selectedPosition) {
                0 -> AnalyticsScreen.COACH_CLIENT_DETAIL_PLAN
                1 -> AnalyticsScreen.COACH_CLIENT_DETAIL_PERFORMANCE
                2 -> AnalyticsScreen.COACH_CLIENT_DETAIL_NOTES
                3 -> AnalyticsScreen.COACH_CLIENT_DETAIL_COACHING
                else -> AnalyticsScreen.COACH_CLIENT_DETAIL_ACCOUNT
            }
        analyticsInteractor.logScreenView(screen)
    }

    /**
     * No-connection, sync-not-allowed and HTTP-error events only drop the loader and show content;
     * only a finished all-coach-clients sync also reloads the data.
     */
    fun subscribeToSyncEvents() {
        subscriptions.add(syncBus.subscribeNoConnectionError { hideLoaderAndRefresh() })

        subscriptions.add(
            syncBus.subscribeSyncNotAllowed {
                hideLoaderAndRefresh()
            }
        )

        subscriptions.add(syncBus.subscribeHttpError { hideLoaderAndRefresh() })

        subscriptions.add(
            syncBus.subscribeSyncFinished(object :
                CoachClientsSyncFinishedAction() {
                // Reached only when the finished sync's options equal ALL_COACH_CLIENTS.
                override fun onSyncMatched() {
                    hideLoaderAndRefresh()
                    loadAllClientData()
                }
            }))
    }

    /**
     * The tab or the screen came to the front: logs it as a screen view.
     */
    fun updateContextChange() = trackScreenView()

    /**
     * A diary change (e.g. a plan item added for the client) reloads the client data.
     */
    fun subscribeToWeekScheduleEvents() {
        // Listens to the static observable on WeekDiaryBus, not to the injected weekDiaryBus
        // instance.
        subscriptions.add(WeekDiaryBus.sDiaryChangedObservable.subscribe { loadAllClientData() })
    }

    /**
     * Loads the client and its goal while the screen is resumed.
     */
    fun subscribeToClientUpdates() = loadAllClientData()

    fun startSelectedClientSync() {
        // Only enqueues the work; nothing on the view changes here.
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
    }

    /**
     * Shared by every sync outcome handled above, so the loader is removed after an error as well
     * as after success.
     */
    private fun hideLoaderAndRefresh() {
        view.hideLoader()
        view.showContent()
    }
}
