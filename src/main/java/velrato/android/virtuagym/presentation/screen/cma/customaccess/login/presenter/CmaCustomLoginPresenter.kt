/*
 * Checks a login form's email and password locally, then passes valid credentials and the
 * registration identifiers to CmaCustomAccessPresenter to connect and log in. The class also
 * serves as that presenter's View: it hands over settings from its own screen view and turns the
 * API errors it gets back into field or general errors. The view must be set before any call,
 * since every method reads it.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess.login.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.domain.api.ApiError
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.model.CmaCustomRegistrationInfo

import javax.inject.Inject

class CmaCustomLoginPresenter @Inject constructor() : ScreenPresenter(), CmaCustomAccessPresenter.View {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var customAccessPresenter: CmaCustomAccessPresenter
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View

    override fun getSettings(): AccessPresenter.Settings = view.getSettings()

    /**
     * Every error in the list is shown. Email and password codes mark their field, and any other
     * code shows a message by its messageId. An empty list shows nothing.
     */
    override fun handleApiErrors(apiErrors: List<ApiError>) {
        for (error in apiErrors) {
            when (error) {
                ApiError.EMAIL_INVALID,
                ApiError.EMAIL_TOO_SHORT,
                ApiError.EMAIL_TOO_LONG,
                ApiError.EMAIL_REQUIRED -> view.showEmailError()

                ApiError.PASSWORD_INVALID_CHARS,
                ApiError.PASSWORD_TOO_LONG,
                ApiError.PASSWORD_TOO_SHORT,
                ApiError.PASSWORD_REQUIRED -> view.showPasswordError()

                else -> view.showError(error.messageId)
            }
        }
    }

    fun login() {
        // Without a network, no field is checked and loading is not shown.
        if (!networkDetector.isConnected()) {
            view.showNoNetworkError()
            return
        }

        view.showLoading()
        val email = view.getEmail()
        // An invalid email shows its error and no login request is sent. The password is still
        // checked so its error can be shown as well.
        val emailInvalid = email.isEmpty() || !EmailValidator.isValid(email)
        if (emailInvalid) {
            view.showEmailError()
        }

        val password = view.getPassword()
        // Both bounds are inclusive: 6 or 30 characters pass, while 5 or 31 show the password
        // error.
        if (password.length < MINIMUM_PASSWORD_LENGTH || password.length > MAXIMUM_PASSWORD_LENGTH) {
            view.showPasswordError()
        } else if (!emailInvalid) {
            customAccessPresenter.connectAndLogin(
                view.getEmail(),
                view.getPassword(),
                view.getRegistrationInfo().identifiers
            )
        }
    }

    interface View {
        fun showLoading()
        fun hideLoading()
        fun showNoNetworkError()
        fun showError(messageId: Int)
        fun showEmailError()
        fun showPasswordError()
        fun getSettings(): AccessPresenter.Settings
        fun getEmail(): String
        fun getPassword(): String
        fun getRegistrationInfo(): CmaCustomRegistrationInfo
    }

    companion object {
        private const val MINIMUM_PASSWORD_LENGTH = 6
        private const val MAXIMUM_PASSWORD_LENGTH = 30
    }
}
