/*
 * Keeps the fragment back stack in step with state changes. State 2 clears pending entries, state
 * 3 clears the selected marker and pops, state 7 does nothing, and every other state pops.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import rx.functions.Action1

internal class StateChangedAction(
    private val activity: PrideRelActivity
) : Action1<PrideRelStateHandler.StateChanged?> {
    override fun call(stateChanged: PrideRelStateHandler.StateChanged?) {
        // A null event throws NullPointerException here.
        when (stateChanged!!.state) {
            2 -> {
                if (activity.backStackHandler!!.isPending) {
                    activity.backStackHandler!!.clear()
                }
            }
            3 -> {
                activity.clearSelectedMarker()
                activity.backStackHandler!!.pop()
            }
            7 -> {
                // NOOP
            }
            else -> {
                activity.backStackHandler!!.pop()
            }
        }
    }
}
