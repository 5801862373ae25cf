/*
 * Pause button handler that records a player pause with the source "button", then stops playback
 * through the player presenter.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.view.View

class PauseButtonClickHandler(private val activity: ActivityPlayerActivity) : Function1<View, Unit> {

    override fun invoke(it: View) {
        val playerPresenter = activity.presenter.playerPresenter

        playerPresenter.trackPlayerPause("button")
        playerPresenter.stopPlaying()
    }
}
