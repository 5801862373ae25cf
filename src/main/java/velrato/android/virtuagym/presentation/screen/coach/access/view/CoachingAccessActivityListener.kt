/*
 * Relays AccessFragment's user actions to the presenter of the CoachingAccessActivity. Login
 * forwards the credentials. Onboarding starts CoachOnboardingActivity with the typed email and
 * password, using a fade transition. A successful login resets the login state, logs an analytics
 * event and finishes the login. Animation state changes are ignored.
 */
package velrato.android.virtuagym.presentation.screen.coach.access.view

import android.content.Intent
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment
import velrato.android.virtuagym.pro.nextlevelme.R

class CoachingAccessActivityListener(
    private val activity: CoachingAccessActivity
) : AccessFragment.Listener {

    override fun login(email: String, password: String) {
        activity.presenter.login(email, password)
    }

    override fun openOnboarding(email: String, password: String) {

        // Inside apply, this is the navigator, so this.activity refers to the navigator's activity
        // and not this listener's constructor property.
        activity.presenter.navigator.apply {
            val intent = Intent(this.activity, CoachOnboardingActivity::class.java)

            // The onboarding screen must read these extras under the same key names.
            intent.putExtra("coach_email", email)
            intent.putExtra("coach_password", password)

            startActivity(intent)

            this.activity.overridePendingTransition(
                R.anim.activity_fade_in,
                R.anim.activity_fade_out
            )
        }
    }

    override fun onLoginSucceeded() {
        val presenter = activity.presenter
        // The login state is reset first, then the success event is logged with METHOD set to
        // "vgOauth", and only then does finishLogin run.
        presenter.resetLoginState()
        val parameters = AnalyticsParameterBuilder()
        parameters.add(AnalyticsParameterEvent.METHOD, "vgOauth")
        presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_LOGIN_SUCCESSFUL, parameters)
        presenter.finishLogin()
    }

    override fun onAnimationStateChanged(currentState: AccessFragment.AnimationState) { }
}
