/*
 * Logs a coach in by email. login shows a loading message and requests access. On success it saves
 * the credential with Smart Lock where the screen uses it, then enqueues the login sync. A failed
 * answer or an error resets the state and shows a dialog. The screen closes only when the action
 * from subscribeToOnSyncFinished matches, and a sync error only resets, so the caller must hand
 * both to the sync bus for a login to complete. isLoggingIn stops a credential retrieved by Smart
 * Lock from starting a second login while one is running.
 */
package velrato.android.virtuagym.presentation.screen.coach.access.presenter

import androidx.fragment.app.FragmentActivity
import androidx.work.ExistingWorkPolicy
import com.google.android.gms.auth.api.credentials.Credential
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.access.email.EmailAccessRequester
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter
import velrato.android.common.presentation.google.smartlock.view.GoogleSmartLockView
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.preload.FitnessPreloader
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Logs a coach in; after the login sync the coach home opens.
 */
class CoachingAccessPresenter @Inject constructor() : Presenter(), GoogleSmartLockView {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var preloader: FitnessPreloader
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var googleSmartLockPresenter: GoogleSmartLockPresenter
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var emailAccessRequester: EmailAccessRequester
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    /**
     * Set when a login starts and cleared on failure or when the sync ends. It stays set between a
     * successful answer and the end of the sync.
     */
    private var isLoggingIn = false

    interface View {
        fun showLoading(loadingMessage: String, accentColor: AccentColor)
        fun hideLoading()
        fun getActivity(): FragmentActivity
        fun shouldUseGoogleSmartLock(): Boolean
        fun showDialog(title: String, message: String)
        fun getMessage(): String?
        fun closeScreen()
    }

    /**
     * A suspending call, so it must run from a coroutine.
     */
    suspend fun preload() {
        preloader.preload()
    }

    fun login(email: String, password: String) {
        isLoggingIn = true
        view.showLoading(resourceRetriever.getString(R.string.please_wait), accentColor)
        subscriptions.add(emailAccessRequester.requestAccess(email, password, null).subscribe({ response: AccessResponse? ->
            if (response != null && response.isSuccessful()) {
                // Smart Lock is attached only where the screen uses it (never in the coach app).
                if (view.shouldUseGoogleSmartLock()) googleSmartLockPresenter.saveCredential(email, password)
                sync()
            } else {
                resetLoginState()
                // A null response also lands here. An answer with no status message shows an empty
                // text.
                view.showDialog(resourceRetriever.getString(R.string.error), response?.getStatusMessage() ?: "")
            }
        }, {
            // Every error from the request, whatever its type, is reported as no network
            // connection.
            resetLoginState()
            view.showDialog(resourceRetriever.getString(R.string.error), resourceRetriever.getString(R.string.error_no_network_connection))
        }))
    }

    /** As the member's login does, the login sync replaces a pending sync, which would otherwise keep it out. */
    fun sync() {
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.LOGIN_SYNC.type, ExistingWorkPolicy.REPLACE)
    }

    fun resetLoginState() {
        isLoggingIn = false
        view.hideLoading()
    }

    fun finishLogin() {
        view.closeScreen()
    }

    /**
     * Each call builds a new action, which resets and closes the screen only for a matching sync.
     */
    fun subscribeToOnSyncFinished(): OnSyncFinishedAction = object : OnSyncFinishedAction() {
        override fun onSyncMatched() {
            resetLoginState()
            finishLogin()
        }
    }

    /**
     * After a sync error the screen stays open with loading hidden.
     */
    fun subscribeToOnSyncError(): Action1<HttpError> = Action1 {
        resetLoginState()
    }

    override fun getActivity(): FragmentActivity = view.getActivity()

    override fun onCredentialRetrieved(credential: Credential?) {
        if (credential?.password != null && !isLoggingIn) {
            // credential.id is used as the email, and the !! holds because the password was
            // checked just above.
            login(credential.id, credential.password!!)
        }
    }

    override fun onCredentialsUnavailable() {}

    override fun onSaveCredentialFinished() {}
}
