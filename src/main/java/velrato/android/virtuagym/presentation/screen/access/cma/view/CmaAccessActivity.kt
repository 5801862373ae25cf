/*
 * Runs the sign-in screen for this app flavour. It lays out and animates a bottom sheet of
 * credential fields, wires the buttons and keyboard actions to CmaAccessPresenter, and implements
 * the presenter's View callbacks by showing, hiding or focusing widgets or by opening dialogs.
 * onCreate injects dependencies before using them, then hands itself to the presenter as its view.
 * It uses resource flags and a developer preference to decide whether registration, the credential
 * fields or only single sign-on are offered. Single sign-on uses AppAuth's authorization code
 * flow: showLoginRequired launches the request, and onActivityResult stores the resulting state
 * and exchanges the code for tokens.
 */
package velrato.android.virtuagym.presentation.screen.access.cma.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat

import app.prefs.AppHelpers

import velrato.android.common.extensions.Helpers
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.common.presentation.widget.text.AgreementOfUseSpanGenerator
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.cma.presenter.CmaAccessPresenter
import velrato.android.virtuagym.presentation.screen.access.cma.presenter.CmaAccessPresenterTokenResponseCallback
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.pro.nextlevelme.R

import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_access_cma.*

import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration

class CmaAccessActivity : BaseActivity(), CmaAccessPresenter.View {

    /**
     * Height of card_content from the first layout pass; 0 means it has not been measured yet.
     */
    private var cardContentHeight = 0
    /**
     * Cleared after the entry animation has run once, so later layout passes do not restart it.
     */
    private var shouldAnimateSheet = true

    /**
     * Created anew for each sign-in launch and disposed when replaced or on destroy, so at most
     * one instance is live per activity.
     */
    lateinit var ssoAuthService: AuthorizationService

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    @Inject
    lateinit var presenter: CmaAccessPresenter

    /**
     * Returns the login issues URL string. onCreate shows the login issues button only when this
     * is non-empty.
     */
    override val name: String
        get() = getString(R.string.login_issues_url)

    /**
     * True when the build enables the OAuth flag or the developer preference forces it. With the
     * default false, only the resource flag counts.
     */
    override val isSsoAvailable: Boolean
        get() = resources.getBoolean(R.bool.vg_oauth_enabled) ||
                VelratoAppBase.prefs.getBoolean("dev.force_vg_oauth_authentication", false)


    override fun isWebRegistrationEnabled(): Boolean {
        return resources.getBoolean(R.bool.web_page_registration_enabled)
    }

    override fun isCustomIdRegistrationEnabled(): Boolean {
        return resources.getBoolean(R.bool.custom_id_registration_enabled)
    }

    override val isEmailRegistrationEnabled: Boolean
        get() = resources.getBoolean(R.bool.email_registration_enabled)

    /**
     * Hides the register button and the "or" separator with both dividers; onCreate calls this
     * when registration is not offered.
     */
    override fun clearInputs() {
        Helpers.gone(register_button)
        Helpers.gone(or_text)
        Helpers.gone(or_left_divider)
        Helpers.gone(or_right_divider)
    }

    override fun getEmail(): String {
        // Reads the inner EditText of the email widget; an empty field yields an empty string.
        return findViewById<RoundedCornersInputEditText>(R.id.email).getEditText().text.toString()
    }

    override fun getPassword(): String {
        return findViewById<RoundedCornersInputEditText>(R.id.password).getEditText().text.toString()
    }

    override fun hideKeyboard() {
        // Shows the login issues button and makes it open the page from name in WebPageActivity,
        // titled with action_login_issues and pushed in from the right.
        Helpers.visible(login_issues_button)
        Helpers.setOnClickDebouncedListener(login_issues_button) {
            val navigator = presenter.navigator
            val url = presenter.view.name
            val activity = navigator.activity
            val title = activity.getString(R.string.action_login_issues)
            navigator.startActivityWithTransition(
                WebPageActivity.createIntent(activity, url, title),
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }
    }

    override fun showProgress() {
        // Hides the soft keyboard using the email field's window token.
        softKeyboardController.hideKeyboard(email.windowToken)
    }

    override fun hideProgress() {
        // OK dismisses the prompt before opening password reset; cancel only cancels the dialog.
        dialogFactory.createPromptDialog(getString(R.string.forget_password_extra_info)).apply {
            listener = object : OkCancelDialog.Listener {
                override fun onOk(dialog: Dialog?) {
                    dialog?.dismiss()
                    presenter.navigator.openPasswordReset()
                }

                override fun onCancel(dialog: Dialog?) {
                    dialog?.cancel()
                }
            }
            show()
        }
    }

    /**
     * Reports whether the extra info text for forgotten passwords is non-empty. The forgot
     * password click uses this to choose between the prompt dialog and opening the reset screen
     * directly.
     */
    override fun isKeyboardVisible() = getString(R.string.forget_password_extra_info).isNotEmpty()

    override fun showError(message: String) {
        dialogFactory.createMessageDialog(message).show()
    }

    override fun showEmailError() {
        // Moves focus to the email field and opens the keyboard on it so the user can correct the
        // input.
        softKeyboardController.showKeyboard(email.getEditText())
    }

    override fun showPasswordError() {
        softKeyboardController.showKeyboard(password.getEditText())
    }

    override fun showLoginRequired() {
        // Builds an authorization code request with the profile scope, using the endpoints from
        // resources or, on the test server, endpoints formatted with the stored server id (empty
        // when none is set).
        val clientId = resources.getString(R.string.vg_oauth_client_id)
        val redirectUri = resources.getString(R.string.vg_oauth_redirect_uri)
        val scope = "profile"
        // The test server setting points the sign-in server at it, as it points the API.
        val useTest = VelratoAppBase.prefs.isTestServer()
        val testServerId = VelratoAppBase.prefs.sharedPreferences.getString("dev.test_server_id", "")
        val serviceConfiguration = AuthorizationServiceConfiguration(
            Uri.parse(if (useTest) getString(R.string.vg_oauth_authorization_endpoint_test, testServerId)
                else resources.getString(R.string.vg_oauth_authorization_endpoint)),
            Uri.parse(if (useTest) getString(R.string.vg_oauth_token_endpoint_test, testServerId)
                else resources.getString(R.string.vg_oauth_token_endpoint))
        )
        val requestBuilder = AuthorizationRequest.Builder(
            serviceConfiguration,
            clientId,
            "code",
            Uri.parse(redirectUri))
        requestBuilder.setScope(scope)
        val request = requestBuilder.build()
        // Disposes any earlier service before replacing it, so a repeated launch does not leave
        // the old one undisposed.
        if (::ssoAuthService.isInitialized) ssoAuthService.dispose()
        ssoAuthService = newSsoAuthService()
        // The result comes back to onActivityResult under REQUEST_CODE_AUTHORIZE, where the same
        // service performs the token exchange.
        startActivityForResult(ssoAuthService.getAuthorizationRequestIntent(request), REQUEST_CODE_AUTHORIZE)
    }

    override fun showSuccess() {
        // Hides the developer settings button; onCreate always calls this as its last step.
        Helpers.gone(dev_settings_button)
    }

    override fun onRegistrationComplete() {
        // Shows the register button; onCreate calls this when registration is offered.
        Helpers.visible(register_button)
    }

    fun buildAccessSettings(): AccessPresenter.Settings {
        val builder = AccessPresenter.Settings.Builder()
        // Smart lock stays on only if the intent extra allows it (default true), the flavour does
        // not disable Google services, and Play services report SUCCESS for the required version.
        // For example, if Play services are missing, all three checks together give false.
        var enableSmartLock = intent.getBooleanExtra("extra_use_google_smart_lock", true)
        enableSmartLock = enableSmartLock && !BuildFlavourConfig.isGoogleServicesDisabled &&
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                    this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS

        // These flags are set on AccessPresenter.Settings itself. When smart lock is off they are
        // set to false.
        AccessPresenter.Settings.defaultSmartLockSaving = enableSmartLock
        AccessPresenter.Settings.defaultSmartLockAutoLogin = enableSmartLock
        AccessPresenter.Settings.defaultAutoPreload = true
        return builder.build()
    }

    override fun hideCredentialFields() {
        // Used when only single sign-on is offered: it removes the email, password and forgot
        // password controls.
        Helpers.gone(findViewById<RoundedCornersInputEditText>(R.id.email))
        Helpers.gone(findViewById<RoundedCornersInputEditText>(R.id.password))
        Helpers.gone(forgot_password_button)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view reference below is read.
        setContentView(R.layout.activity_access_cma)
        // Injection must come before keyboardHelper and presenter are used; both are lateinit and
        // would throw if read first.
        Injector.getActivityComponent(this).injectCmaAccessActivity(this)
        keyboardHelper.attachToActivity(this)

        ViewCompat.setBackgroundTintList(email, ColorStateList.valueOf(Color.WHITE))
        ViewCompat.setBackgroundTintList(password, ColorStateList.valueOf(Color.WHITE))
        val bgColor = ResourcesCompat.getColor(resources, R.color.bg_action_bar, null)
        ViewCompat.setBackgroundTintList(login_button, ColorStateList.valueOf(bgColor))
        val whiteColor = ResourcesCompat.getColor(resources, com.brightcove.player.R.color.white, null)
        ViewCompat.setBackgroundTintList(register_button, ColorStateList.valueOf(whiteColor))

        root_view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                if (cardContentHeight == 0) {
                    // On later passes the first measured height becomes the minimum height, so the
                    // card never shrinks below its initial size when the window is resized.
                    cardContentHeight = card_content.height
                } else {
                    card_content.minHeight = cardContentHeight
                }

                // Hide the logo when it overlaps the bottom sheet
                val logoLocation = IntArray(2)
                val cardLocation = IntArray(2)
                app_logo.getLocationOnScreen(logoLocation)
                bottom_sheet.getLocationOnScreen(cardLocation)
                val logoRect = Rect(logoLocation[0], logoLocation[1], logoLocation[0] + app_logo.measuredWidth,
                        logoLocation[1] + app_logo.measuredHeight)
                val cardRect = Rect(cardLocation[0], cardLocation[1], cardLocation[0] + bottom_sheet.measuredWidth,
                        cardLocation[1] + bottom_sheet.measuredHeight)

                // intersect changes logoRect in place and returns whether the two rectangles
                // overlap; logoRect is not read afterwards.
                if (logoRect.intersect(cardRect)) {
                    Helpers.gone(app_logo)
                } else {
                    Helpers.visible(app_logo)
                }

                if (shouldAnimateSheet) {
                    // The sheet starts pushed down by its own height and slides back to its
                    // laid-out offset. For example, with height 600 and endY 0, it moves from 600
                    // to 0 over 500 ms after a 300 ms delay, while the logo fades in over the same
                    // span.
                    val height = bottom_sheet.height
                    val endY = bottom_sheet.translationY
                    bottom_sheet.translationY = height.toFloat()
                    bottom_sheet.animate().setDuration(500).translationY(endY)
                            .setInterpolator(DecelerateInterpolator(3f)).setStartDelay(300).start()
                    app_logo.alpha = 0f
                    app_logo.animate().setDuration(500).setStartDelay(300).setInterpolator(DecelerateInterpolator(3f)).alpha(1f).start()
                    shouldAnimateSheet = false
                }
            }
        })

        // Masks the password text without changing the widget's other settings.
        password.getEditText().inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        // When the keyboard's done action fires on the password field, it submits registration or
        // login, depending on the presenter's mode.
        Helpers.setOnDoneAction(password.getEditText()) {
            if (presenter.registering) {
                presenter.register()
            } else {
                presenter.login()
            }
        }

        Helpers.setOnDoneAction(email.getEditText()) {
            // When the keyboard's done action fires on email, it selects the password text, so
            // typing replaces it.
            password.getEditText().selectAll()
        }

        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        password.getEditText().apply {
            Helpers.setOnDoneAction(this) {
                if (presenter.registering) {
                    presenter.register()
                } else {
                    presenter.login()
                }
            }
        }
        // The three lambdas open the club privacy statement, the privacy statement and the terms,
        // in that order, when their spans are tapped.
        val agreementOfUseText = AgreementOfUseSpanGenerator.generate(applicationContext,
                { presenter.navigator.openClubPrivacyStatement() },
                { presenter.navigator.openPrivacyStatement() },
                { presenter.navigator.openTermsAndConditions() },
                AgreementOfUseSpanGenerator.Style.PRIMARY_LIGHT)
        agreement_of_use.text = agreementOfUseText
        agreement_of_use.highlightColor = Color.parseColor("#11000000")
        // The clickable spans receive taps only when LinkMovementMethod is set on the TextView.
        agreement_of_use.movementMethod = LinkMovementMethod.getInstance()

        Helpers.setOnClickDebouncedListener(login_button) {
            presenter.login()
        }
        Helpers.setOnClickDebouncedListener(register_button) {
            presenter.register()
        }
        Helpers.setOnClickDebouncedListener(forgot_password_button) {
            // With extra info text present, the prompt dialog appears first; otherwise the reset
            // screen opens directly.
            if (presenter.view.isKeyboardVisible()) {
                presenter.view.hideProgress()
            } else {
                presenter.navigator.openPasswordReset()
            }
        }
        Helpers.setOnClickDebouncedListener(dev_settings_button) {
            presenter.navigator.openDevSettings()
        }

        presenter.apply {
            // The view must be set first, because every view.* call below goes through the
            // presenter's view.
            view = this@CmaAccessActivity
            context?.let {
                // The shared instance holds only a weak reference. The presenter field below keeps
                // the interactor strongly reachable for as long as the presenter lives.
                vgOauthStatePrefsInteractor = VgOauthStatePrefsInteractor.getInstance(it.applicationContext)
            }
            // Attaches the access view with settings built from the intent and Play services
            // availability.
            accessView.attach(accessPresenter, buildAccessSettings())

            // Registration is offered when any registration method is enabled and SSO is not
            val registrationEnabled = (view.isEmailRegistrationEnabled || view.isWebRegistrationEnabled() ||
                    view.isCustomIdRegistrationEnabled()) && !view.isSsoAvailable
            if (registrationEnabled) {
                view.onRegistrationComplete()
            } else {
                view.clearInputs()
                if (view.isSsoAvailable) {
                    view.hideCredentialFields()
                }
            }
            if (view.name.isNotEmpty()) {
                view.hideKeyboard()
            }
            view.showSuccess()
        }
    }

    override fun onResume() {
        super.onResume()
        // Attaching here and detaching in onPause keeps the access presenter bound only while the
        // screen is in the foreground.
        presenter.accessPresenter.attach()
        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.CMA_ACCESS)
    }

    override fun onPause() {
        super.onPause()
        presenter.accessPresenter.detach()
        // Clears the presenter's subscriptions on pause.
        presenter.subscriptions.clear()
    }

    override fun onDestroy() {
        // Disposes the service before the superclass tears down the activity.
        if (::ssoAuthService.isInitialized) ssoAuthService.dispose()
        super.onDestroy()
    }

    // AppAuth opens https connections only; the test server on this machine answers http.
    private fun newSsoAuthService(): AuthorizationService =
        if (VelratoAppBase.prefs.isTestServer()) AuthorizationService(this, AppAuthConfiguration.Builder()
            .setConnectionBuilder { uri -> URL(uri.toString()).openConnection() as HttpURLConnection }.build())
        else AuthorizationService(this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each branch checks its own request code; super is always called after the when block.
        when (requestCode) {
            REQUEST_CODE_ACCOUNT_UNLOCK -> {
                if (resultCode == Activity.RESULT_OK) {
                    AppHelpers.showDialog(R.string.account_unlocked_title, dialogFactory, R.string.account_unlocked_message)
                }
            }
            REQUEST_CODE_ALTERNATIVE_SIGNUP_SUCCESS -> {
                if (resultCode == Activity.RESULT_OK) {
                    AppHelpers.showDialog(R.string.signuplogin_success, dialogFactory, R.string.alternative_signup_success_message)
                    val parameters = AnalyticsParameterBuilder().apply {
                        add(AnalyticsParameterEvent.METHOD, "email")
                    }
                    presenter.firebaseAnalyticsInteractor.logEvent(AnalyticsEvent.ACTION_SIGNUP_SUCCESSFUL, parameters)
                }
            }
            REQUEST_CODE_AUTHORIZE -> {
                // The authorization response and exception are both read from the same result
                // intent.
                val response = AuthorizationResponse.fromIntent(data!!)
                val exception = AuthorizationException.fromIntent(data)
                // The field can be uninitialized when the activity receiving the result is not the
                // instance that launched the request, so a fresh service is built.
                if (!::ssoAuthService.isInitialized) ssoAuthService = newSsoAuthService()
                val authService = ssoAuthService
                // The auth state is saved before the token exchange starts. The exchange runs only
                // when a response is present, and its callback receives the presenter and the
                // service that performed it.
                presenter.vgOauthStatePrefsInteractor.updateAuthState(response, exception)
                response?.let {
                    authService.performTokenRequest(it.createTokenExchangeRequest(),
                        CmaAccessPresenterTokenResponseCallback(presenter, authService))
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * These request codes are distinct, so onActivityResult can route each result to its own
         * branch.
         */
        private const val REQUEST_CODE_ACCOUNT_UNLOCK = 19
        private const val REQUEST_CODE_ALTERNATIVE_SIGNUP_SUCCESS = 20
        private const val REQUEST_CODE_AUTHORIZE = 35
    }
}
