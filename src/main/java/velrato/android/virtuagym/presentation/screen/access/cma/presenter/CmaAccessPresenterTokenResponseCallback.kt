package velrato.android.virtuagym.presentation.screen.access.cma.presenter

import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.prefs.VelratoPrefs
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import net.openid.appauth.TokenResponse

/**
 * When a token arrives, this stores the OAuth state and marks the profile as OAuth-authenticated.
 * Otherwise it shows the server's description of the error, or the error's name, on the view.
 */
class CmaAccessPresenterTokenResponseCallback(val presenter: CmaAccessPresenter, service: AuthorizationService): AuthorizationService.TokenResponseCallback {
    override fun onTokenRequestCompleted(response: TokenResponse?, e: AuthorizationException?) {
        if (response != null) {
            val authState = presenter.vgOauthStatePrefsInteractor.getAuthState()
            // The state is updated before saving so that the persisted state includes this token
            // response.
            authState.update(response, e)
            presenter.vgOauthStatePrefsInteractor.saveAuthState(authState)
            AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "profile.authtype", VelratoPrefs.AUTH_TYPE_OAUTH)
            presenter.accessPresenter.view.showLoggingIn()
            presenter.accessPresenter.onAccessGranted()
        } else {
            presenter.view.showError("authorization failed: " + (e!!.errorDescription ?: e.error))
        }
    }
}
