/*
 * Rx callback that ignores its argument, marks the presenter's onboarding complete, then shows
 * progress and onboarding at page 0.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import rx.functions.Action1

class RegisterNewCoachEventAction<T>(val presenter: CoachOnboardingPresenter) : Action1<Any?> {

    override fun call(currentUser: Any?) {
        presenter.onboardingComplete = true
        presenter.view.showRegisterProgress()
        presenter.view.showOnboarding()
        presenter.view.selectPage(0)
    }
}
