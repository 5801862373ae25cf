/*
 * Click handler that acts only while the player is playing: it logs a skip event, stops playback,
 * then shows a target value chosen from the current playlist item; clicks while not playing do
 * nothing.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.view.View
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlaylistItem

class DoneButtonClickHandler(private val activity: ActivityPlayerActivity) : Function1<View, Unit> {

    override fun invoke(it: View) {
        val playerPresenter = activity.presenter.playerPresenter

        if (playerPresenter.activityPlayerController.playing) {
            playerPresenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_PLAYER_SKIP)
            playerPresenter.activityPlayerController.stop()
            // A rest item is shown a target value of 0, while any other item is shown 100.
            when (playerPresenter.playlist.getCurrent()) {
                is ActivityRestPlaylistItem -> playerPresenter.view.showTargetValue(0F, 8)
                else -> playerPresenter.view.showTargetValue(100F, 7)
            }
        }
    }
}
