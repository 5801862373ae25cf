/*
 * An Rx callback that ignores the emitted value and closes the current activity through the
 * presenter's navigator.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter

import rx.functions.Action1

class FinishActivityAction(private val presenter: IntakePresenter) : Action1<Any?> {
    override fun call(any: Any?) {
        presenter.navigator.finishActivity()
    }
}
