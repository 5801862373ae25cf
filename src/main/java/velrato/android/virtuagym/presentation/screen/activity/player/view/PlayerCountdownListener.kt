/*
 * Countdown listener that updates the activity's progress on each tick and shows the current
 * playlist item once the countdown ends.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import velrato.android.ui.activity.presentation.widget.activity.player.ActivityPlayerCountdown

class PlayerCountdownListener(private val activity: ActivityPlayerActivity) : ActivityPlayerCountdown.Listener {

    override fun onCountdownStart() = Unit

    override fun onTick(total: Int, next: Int) {
        activity.applyProgressStyle(2)
        // With total 3 and next 2, progress is (1 - 1/3) * 100 ≈ 66.7.
        activity.setProgress((1 - (total.toFloat() - next) / total) * 100)
    }

    override fun onCountdownEnd() {
        activity.presenter.playerPresenter.showCurrentPlaylistItem()
    }
}
