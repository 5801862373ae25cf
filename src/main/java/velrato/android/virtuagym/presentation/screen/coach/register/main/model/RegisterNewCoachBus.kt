package velrato.android.virtuagym.presentation.screen.coach.register.main.model

import velrato.android.common.data.RxBus
import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Steps of the coach sign-up pass their events here; the onboarding screen listens.
 */
class RegisterNewCoachBus @Inject constructor() : RxBus() {

    companion object {
        val sCancelRegistration: PublishSubject<Void?> = PublishSubject.create()
        val sAccountCreated: PublishSubject<Void?> = PublishSubject.create()
        val sRequestNextStep: PublishSubject<Void?> = PublishSubject.create()
        val sCreateAccount: PublishSubject<Void?> = PublishSubject.create()
    }
}
