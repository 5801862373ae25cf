/*
 * Handles the fragment back-stack-popped bus event. It always dismisses through the shared
 * animator handler. In state 3 it first clears the selected map marker.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import rx.functions.Action1

internal class BackStackPoppedAction(
    private val activity: PrideRelActivity
) : Action1<Unit?> {

    override fun call(unit: Unit?) {
        // The state is read from the shared singleton when the event arrives, not from the event
        // itself.
        when (PrideRelStateHandler.getInstance().state) {
            3 -> {
                activity.clearSelectedMarker()
                PrideRelAnimatorHandler.getInstance().dismiss()
            }
            else -> {
                PrideRelAnimatorHandler.getInstance().dismiss()
            }
        }
    }
}
