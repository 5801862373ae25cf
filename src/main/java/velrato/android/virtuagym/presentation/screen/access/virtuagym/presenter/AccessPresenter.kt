/*
 * Runs the login and signup screen. Email, OAuth and signup requests go through AccessModel, and
 * their answers land in handleAccessResponse or SignupEmailResponseAction. A granted access
 * refreshes the device token and then enqueues a login sync. When that sync finishes, SyncBus
 * fires the subscription made in attach, which sends the user to home or onboarding. The email and
 * password are held in savedEmail and savedPassword across these async steps, and all Rx
 * subscriptions share one collection that detach clears. view and settings must be assigned before
 * attach or any login call.
 */
package velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.work.ExistingWorkPolicy
import velrato.android.common.extensions.Helpers
import com.google.android.gms.auth.api.credentials.Credential
import common.data.prefs.util.PreferencesHelper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceListJsonModel
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter
import velrato.android.common.presentation.google.smartlock.view.GoogleSmartLockView
import velrato.android.logging.Logger
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.access.model.AccessModel
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.functions.Action1
import velrato.android.common.data.api.errorhandling.HttpError
import rx.subscriptions.CompositeSubscription

class AccessPresenter @Inject constructor() : Presenter(), GoogleSmartLockView {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var accessModel: AccessModel

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var sessionHandler: SessionHandler

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var deviceRegistrationDataMapper: DeviceRegistrationDataMapper

    @Inject
    lateinit var googleSmartLockPresenter: GoogleSmartLockPresenter

    /**
     * Both are lateinit, so reading either before it is assigned throws
     * UninitializedPropertyAccessException; attach and detach read settings, and every response
     * path reads view.
     */
    lateinit var view: View
    lateinit var settings: Settings

    /**
     * Collects every Rx subscription made by attach, the login and signup requests, and
     * onAccessGranted, so that detach can drop them together.
     */
    val subscriptions = CompositeSubscription()

    /**
     * When set, the listener decides when navigation after a finished sync runs; when null,
     * navigation runs at once.
     */
    var listener: Listener? = null

    /**
     * Remember the email and password across async calls.
     */
    var savedEmail = ""
    /**
     * Set only by the email login and signup paths; handleAccessResponse stores credentials only
     * when savedEmail is non-empty, so an OAuth login with no earlier email attempt stores
     * nothing.
     */
    var savedPassword = ""

    /**
     * Becomes true only after a successful signup and is passed to the onboarding screen as an
     * intent extra.
     */
    var isNewlyRegisteredUser = false

    /**
     * An access answer kept back while another step (such as a device swap) is pending.
     */
    var pendingAccessData: AccessResponse? = null

    /**
     * Preloads when enabled, then subscribes to sync completion and sync HTTP errors; a pro
     * account skips the login and navigates immediately.
     */
    fun attach() {
        if (settings.isAutoPreloadEnabled) {
            coroutineScope.launch {
                accessModel.preload()
            }
        }
        subscriptions.add(syncBus.subscribeSyncFinished(object : OnSyncFinishedAction() {
            override fun onSyncMatched() {
                // onLongSuccess returns Unit, so the elvis branch runs only when listener is null;
                // with a listener, navigation happens only if the listener invokes the lambda.
                listener?.onLongSuccess {
                    navigateAfterAccess()
                } ?: navigateAfterAccess()
            }
        }))
        subscriptions.add(syncBus.subscribeHttpError(object : Action1<HttpError> {
            override fun call(error: HttpError) {
                coroutineScope.launch {
                    handleSyncError(error.responseMessage)
                }
            }
        }))
        if (userDetails.isProAccount) {
            navigateAfterAccess()
        }
        // Logged on every attach, including when a pro account has just navigated away.
        analyticsInteractor.logScreenView(AnalyticsScreen.FITNESS_ACCESS)
    }

    fun saveCredential(email: String, password: String) {
        if (settings.isGoogleSmartLockSavingEnabled) {
            googleSmartLockPresenter.saveCredential(email, password)
        }
    }

    /**
     * When offline, only the network error is shown and the saved credentials stay unchanged.
     */
    fun loginWithEmail(email: String, password: String) {
        if (networkDetector.isConnected()) {
            savedEmail = email
            savedPassword = password

            // For the test account the club id is written only if absent, so an existing value is
            // kept; any other account removes the key, so the id does not carry over to a later
            // login.
            if (view.isAppleTestAccount(email, password)) {
                val prefs = VelratoAppBase.prefs
                if (!prefs.hasTestAccountClubId()) {
                    PreferencesHelper.putLong(prefs.sharedPreferences, "test_account_club_id", BuildFlavourConfig.testAccountClubId)
                }
            } else {
                PreferencesHelper.removeKey(VelratoAppBase.prefs.sharedPreferences, "test_account_club_id")
            }

            // A null device means a plain login with no device being logged out.
            requestEmailAccess(email, password, null)
        } else {
            view.showNetworkError()
        }
    }

    /**
     * Execute the login request.
     * If a logged-in device is to be logged out, [deviceToDeactivate] is not null.
     */
    fun requestEmailAccess(email: String, password: String, deviceToDeactivate: String?) {
        view.showLoggingIn()
        val access = accessModel.emailAccessRequester.requestAccess(email, password, deviceToDeactivate)
        // The answer is delivered to LoginEmailResponseAction, which hands it to
        // handleAccessResponse.
        val accessSubscription = Helpers.subscribeActionLoggingErrors(access, LoginEmailResponseAction())
        subscriptions.add(accessSubscription)
    }

    /**
     * Unlike the email path, this checks no connectivity and leaves savedEmail and savedPassword
     * untouched.
     */
    fun loginWithVgOauth(token: String) {
        view.showLoggingIn()
        coroutineScope.launch {
            handleAccessResponse(accessModel.vgOauthAccessRequester.requestAccess(token))
        }
    }

    /**
     * Callers may pass their own responseAction; the default handles the answer with
     * SignupEmailResponseAction.
     */
    fun signUpWithEmail(email: String, password: String, identifiers: List<ClubMemberIdentifier> = emptyList(),
                        responseAction: Action1<AccessResponse?> = SignupEmailResponseAction()) {
        if (networkDetector.isConnected()) {
            savedEmail = email
            savedPassword = password
            view.showSigningUp()

            val signup = accessModel.emailAccessRequester.createAccount(email, password, true, identifiers)

            val accessSubscription = Helpers.subscribeActionLoggingErrors(signup, responseAction)
            subscriptions.add(accessSubscription)
        } else {
            view.showNetworkError()
        }
    }

    /**
     * The login sync is enqueued from the callback of the token refresh, so it starts only after
     * the refresh delivers. The REPLACE policy is passed with it, and the sync's completion on
     * SyncBus drives navigateAfterAccess.
     */
    fun onAccessGranted() {
        subscriptions.add(
            Helpers.subscribeLoggingErrors(deviceRegistrationDataMapper.refreshToken()) {
                syncWorkerManager.enqueueSync(
                    FitnessSyncWorkerType.LOGIN_SYNC.type,
                    ExistingWorkPolicy.REPLACE
                )
            }
        )
    }

    /**
     * With onboarding disabled the user goes home; otherwise the onboarding activity starts with
     * the new-user flag and a fade transition.
     */
    fun navigateAfterAccess() {
        view.hideLoadingDialog()
        if (clubFeatures.isOnboardingDisabled()) {
            navigator.openHome()
        } else {
            navigator.activity.apply {
                val intent = Intent(this, FitnessOnboardingActivity::class.java)
                intent.putExtra("extra_is_newly_registered_user", isNewlyRegisteredUser)
                // CLEAR_TOP removes activities above an existing onboarding instance in the task
                // instead of stacking another copy.
                intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
                startActivity(intent)
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }
        }
    }

    inner class AccessException(message: String) : Exception(message)

    /**
     * A null response is treated as a network failure. Any failure clears the session in the
     * background and, when Smart Lock is enabled, deletes the stored credential. Success with at
     * least one club logs the login, starts onAccessGranted and stores credentials.
     */
    fun handleAccessResponse(response: AccessResponse?) {
        if (response == null || !response.isSuccessful()) {
            view.hideLoadingDialog()
            coroutineScope.launch {
                sessionHandler.clearSession()
            }

            if (response != null) {
                Logger.log(AccessException(response.getStatusMessage()))
                if (response.isAccessDenied()) {
                    view.showCmaAccessError()
                } else {
                    // -1 marks a missing swap list. For example, a result with an empty swap list
                    // gives 0 and still opens the device list, while no limitedDeviceResult gives
                    // -1 and falls through to the device-limit check.
                    val clubsToLogOffSize = response.limitedDeviceResult?.deviceList?.installsAvailableForSwap?.size ?: -1
                    if (clubsToLogOffSize >= 0) {
                        // The !! operators hold here because a size of 0 or more means both
                        // limitedDeviceResult and deviceList were non-null.
                        view.showLimitedDeviceList(response.getStatusMessage(), response.limitedDeviceResult!!.deviceList!!)
                    } else if (response.isDeviceLimitReached()) {
                        view.showError(view.activity.getString(R.string.device_limit_reached))
                    } else {
                        view.showError(response.getStatusMessage())
                    }
                }
            } else {
                view.showNetworkError()
            }

            if (settings.isGoogleSmartLockEnabled) {
                googleSmartLockPresenter.deleteCredential()
            }
        } else {
            // A successful response is expected to carry a user; the !! throws if it does not.
            val user = response.user!!
            // No clubs means the request is still awaiting approval, so the session is cleared and
            // the access-request message is shown instead of syncing.
            if (user.clubIds.isEmpty()) {
                coroutineScope.launch {
                    sessionHandler.clearSession()
                    view.hideLoadingDialog()
                    view.showError(view.activity.getString(R.string.access_request_sent))
                }
            } else {
                val builder = AnalyticsParameterBuilder()
                builder.add(AnalyticsParameterEvent.METHOD, "email")
                analyticsInteractor.logEvent(AnalyticsEvent.ACTION_LOGIN_SUCCESSFUL, builder)
                onAccessGranted()
                // Only email logins fill savedEmail, so this skips credential storing for
                // OAuth-only sessions.
                if (savedEmail.isNotEmpty()) {
                    saveCredential(savedEmail, savedPassword)
                }
            }
        }
    }

    /**
     * Runs inside a coroutine started by the HTTP error subscription; the session is cleared
     * before the dialog is hidden and the message is shown.
     */
    private suspend fun handleSyncError(message: String) {
        sessionHandler.clearSession()
        this.view.hideLoadingDialog()
        this.view.showError(message)
    }

    /**
     * Clearing the subscriptions stops the sync and response callbacks from reaching a detached
     * view.
     */
    fun detach() {
        subscriptions.clear()
        if (settings.isGoogleSmartLockEnabled) {
            googleSmartLockPresenter.disconnect()
        }
    }

    override fun getActivity(): FragmentActivity = view.activity

    /**
     * With no stored credential, no login is attempted and the user stays on the access screen.
     */
    override fun onCredentialsUnavailable() {
        view.hideLoadingDialog()
    }

    /**
     * Only a credential with both an id and a password starts a login; a null or passwordless
     * credential is ignored silently.
     */
    override fun onCredentialRetrieved(credential: Credential?) {
        credential?.let {
            it.password?.let { password ->
                loginWithEmail(it.id, password)
            }
        }
    }

    inner class LoginEmailResponseAction : Action1<AccessResponse?> {
        override fun call(response: AccessResponse?) {
            handleAccessResponse(response)
        }
    }

    inner class SignupEmailResponseAction : Action1<AccessResponse?> {

        inner class SignupException(message: String) : Exception(message)

        /**
         * The status message is logged for every non-null answer, including successes. On success
         * the user is marked as new, credentials are stored, and onAccessGranted starts the sync
         * whose completion navigates. An existing account opens its own dialog, and a null answer
         * is reported as a network error.
         */
        override fun call(response: AccessResponse?) {
            if (response != null) {
                view.hideLoadingDialog()
                Logger.log(SignupException(response.getStatusMessage()))
                if (response.isSuccessful()) {
                    isNewlyRegisteredUser = true
                    val builder = AnalyticsParameterBuilder()
                    builder.add(AnalyticsParameterEvent.METHOD, "email")
                    analyticsInteractor.logEvent(AnalyticsEvent.ACTION_SIGNUP_SUCCESSFUL, builder)
                    saveCredential(savedEmail, savedPassword)
                    view.showLoggingIn()
                    onAccessGranted()
                } else if (response.isAccountAlreadyExisting()) {
                    view.showAlreadyEmailExistsDialog()
                } else {
                    view.showError(response.getStatusMessage())
                }
            } else {
                view.hideLoadingDialog()
                view.showNetworkError()
            }
        }
    }

    /**
     * Login and signup view abstractions.
     */
    interface View {
        val activity: FragmentActivity
        var settings: Settings
        val message: String
        val isOAuthEnabled: Boolean

        fun showError(statusMessage: String?)
        fun showNetworkError()
        fun showLoggingIn()
        fun showSigningUp()
        fun hideLoadingDialog()
        fun isAppleTestAccount(email: String?, password: String?): Boolean
        fun showLoggedOutDialog(logoutMessage: String)
        fun showLimitedDeviceList(message: String, limitedDeviceSwapJsonModel: LimitedDeviceListJsonModel)
        fun showDeactivateConfirmation(device: InstallAvailableForSwapJsonModel)
        fun dismissItemPicker()
        fun showAccountUnlockedDialog()
        fun showLoginErrorMessage()
        fun showTooManyLoginAttemptsDialog()
        fun showTimeoutError()
        fun showCmaAccessError()
        fun showAlreadyEmailExistsDialog()
    }

    /**
     * onLongSuccess receives the navigation step and is responsible for invoking it.
     */
    interface Listener {
        fun onLongSuccess(onLongSuccessfulAction: () -> Unit)
    }

    /**
     * The constructor flags default to false, while Builder reads the mutable companion defaults,
     * which are shared by every Settings built afterwards.
     */
    @Suppress("CanCompanionObjectBePrivatized")
    class Settings(
            var isAutoPreloadEnabled: Boolean = false,
            var isGoogleSmartLockSavingEnabled: Boolean = false,
            var isGoogleSmartLockAutoLoginEnabled: Boolean = false
    ) {

        companion object {
            var defaultAutoPreload = false
            var defaultSmartLockSaving = false
            var defaultSmartLockAutoLogin = false
        }

        /**
         * Computed once at construction, so later changes to the var flags do not update it. For
         * example, Settings(false, true, false) gives true, and setting
         * isGoogleSmartLockSavingEnabled to false later still leaves it true.
         */
        val isGoogleSmartLockEnabled = isGoogleSmartLockAutoLoginEnabled || isGoogleSmartLockSavingEnabled

        class Builder {

            /**
             * Writes the shared companion default, not a field of this builder, so the value also
             * applies to every later build from any Builder.
             */
            fun useSmartLock(enabled: Boolean) {
                defaultSmartLockAutoLogin = enabled
            }

            fun saveSmartLock(enabled: Boolean) {
                defaultSmartLockSaving = enabled
            }

            /**
             * defaultAutoPreload is never changed by Builder, so built settings keep whatever
             * value the companion holds.
             */
            fun build() = Settings(
                    Companion.defaultAutoPreload,
                    Companion.defaultSmartLockSaving,
                    Companion.defaultSmartLockAutoLogin
            )
        }
    }
}
