/*
 * Handles the login and registration actions of an access screen: it reads input through the View
 * interface, checks it, and passes valid input to AccessPresenter or opens another screen. login
 * either answers from the stored OAuth state, when SSO is available, or sends email and password
 * to AccessPresenter. register tries web registration first, then the custom registration screen,
 * then native sign-up. view and vgOauthStatePrefsInteractor are lateinit and must be assigned
 * before login or register runs; vgOauthStatePrefsInteractor has no @Inject, so its owner must set
 * it.
 */
package velrato.android.virtuagym.presentation.screen.access.cma.presenter

import android.content.Intent
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessView
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view.CmaCustomRegistrationActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import android.content.Context
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class CmaAccessPresenter @Inject constructor() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var accessView: AccessView
    @Inject lateinit var accessPresenter: AccessPresenter
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var context: Context
    lateinit var vgOauthStatePrefsInteractor: VgOauthStatePrefsInteractor

    /**
     * Set to true at the start of register and to false at the start of login, so it tells which
     * of the two actions ran last.
     */
    var registering: Boolean = false
    val subscriptions = CompositeSubscription()

    lateinit var view: View

    interface View {
        val name: String
        fun showSuccess()
        fun onRegistrationComplete()
        fun onBackPressed()
        fun getEmail(): String
        fun getPassword(): String
        fun showEmailError()
        fun showPasswordError()
        fun clearInputs()
        fun showProgress()
        fun hideProgress()
        fun showError(message: String)
        fun hideKeyboard()
        fun isWebRegistrationEnabled(): Boolean
        fun isCustomIdRegistrationEnabled(): Boolean
        val isEmailRegistrationEnabled: Boolean
        fun isKeyboardVisible(): Boolean
        val isSsoAvailable: Boolean
        fun showLoginRequired()
        fun hideCredentialFields()
    }

    /**
     * Shows at most one error, and the email error wins. For example, with no email and no
     * password, only the email error shows. The password error shows only when an email was
     * entered but the password is empty, and nothing shows when both are present.
     */
    fun showValidationErrors(hasEmailInput: Boolean, hasPasswordInput: Boolean) {
        if (!hasEmailInput) {
            view.showEmailError()
        } else if (!hasPasswordInput) {
            view.showPasswordError()
        }
    }

    fun login() {
        registering = false
        if (view.isSsoAvailable) {
            // On the SSO path the email and password fields are never read; only the stored OAuth
            // authorization state decides between asking for login and showing an error.
            if (!vgOauthStatePrefsInteractor.getAuthState().isAuthorized) {
                view.showLoginRequired()
            } else {
                view.showError("User is already logged in")
            }
        } else {
            val email = view.getEmail()
            val password = view.getPassword()
            val hasEmail = email.isNotEmpty()
            val hasPassword = password.isNotEmpty()

            if (hasEmail && hasPassword) {
                view.showProgress()
                accessPresenter.loginWithEmail(email, password)
            }

            // This runs even after a login has started, but with both fields filled it shows
            // nothing. For example, email "a@b" with an empty password skips the progress
            // indicator and the login call, then shows the password error.
            showValidationErrors(hasEmail, hasPassword)
        }
    }

    fun register() {
        registering = true
        if (view.isWebRegistrationEnabled()) {
            // Open the registration page in a web page screen
            view.showProgress()
            // The default domain, or on the test server the test domain with its instance id, is
            // formatted into the register URL template.
            val domain = if (VelratoAppBase.prefs.isTestServer()) navigator.activity.getString(R.string.default_domain_test,
                VelratoAppBase.prefs.sharedPreferences.getString("dev.test_server_id", ""))
            else navigator.activity.getString(R.string.default_domain)
            val url = navigator.activity.getString(R.string.web_page_register_url, domain)
            val title = navigator.activity.getString(R.string.register_title)
            // Started for a result with request code 20 and a null transition. Progress is shown
            // but not hidden here.
            navigator.startActivityForResultWithTransition(
                WebPageActivity.createIntent(navigator.activity, url, title), 20, null)
        } else {
            // The custom path hands on the current email and password as extras without checking
            // them, so empty strings pass through unchanged.
            if (view.isCustomIdRegistrationEnabled()) {
                view.showProgress()
                val email = view.getEmail()
                val password = view.getPassword()
                val intent = Intent(navigator.activity, CmaCustomRegistrationActivity::class.java)
                intent.putExtra("extra_email", email)
                intent.putExtra("extra_password", password)
                navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            } else {
                // Perform native registration
                val email = view.getEmail()
                val password = view.getPassword()
                val hasEmail = email.isNotEmpty()
                val hasPassword = password.isNotEmpty()

                // Native sign-up uses the same check as login: the request goes out only when both
                // fields are non-empty, and the errors for missing input come afterward.
                if (hasEmail && hasPassword) {
                    view.showProgress()
                    accessPresenter.signUpWithEmail(email, password)
                }

                showValidationErrors(hasEmail, hasPassword)
            }
        }
    }
}
