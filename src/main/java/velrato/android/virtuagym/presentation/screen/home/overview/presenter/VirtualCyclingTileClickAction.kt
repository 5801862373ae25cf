/*
 * Starts the virtual cycling connection when its tile is tapped.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import rx.functions.Action1

internal class VirtualCyclingTileClickAction(private val presenter: HomePresenter) : Action1<Any> {

    override fun call(trash: Any) {
        // The payload must be an Int, or the cast throws.
        trash as Int

        presenter.virtualCyclingController.connectToVirtualCycling(VirtualCyclingTileListener(presenter))
    }
}
