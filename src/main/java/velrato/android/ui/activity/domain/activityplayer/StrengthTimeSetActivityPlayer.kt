/*
 * Runs a timed strength set, using remainingReps as the seconds left. The countdown lasts
 * remainingReps × 1000 ms and ticks every second. Each tick lowers remainingReps and may speak a
 * time cue or number unless muted. It then publishes the item again. Completion tells the finished
 * listener. Unlike the rep-set player, no start sound plays.
 */
package velrato.android.ui.activity.domain.activityplayer

import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import javax.inject.Inject

class StrengthTimeSetActivityPlayer @Inject constructor() : ActivityPlayer {

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer
    @Inject
    lateinit var playerBus: ActivityPlayerBus

    private val countdown = Countdown(Interval.SECONDS, CountdownListener())
    lateinit var currentPlaylistItem: StrengthActivityPlaylistItem
    private var finishedListener: ActivityPlayer.OnActivityFinishedListener? = null

    override fun start() {
        countdown.stop()
        finishedListener = null
    }

    override fun addOnActivityFinishedListener(listener: ActivityPlayer.OnActivityFinishedListener) {
        finishedListener = listener
    }

    fun startPlaylistItem(playlistItem: StrengthActivityPlaylistItem) {
        currentPlaylistItem = playlistItem
        val remainingReps = playlistItem.remainingReps
        playerBus.publishPosition(currentPlaylistItem.setIndex)
        playerBus.publishStrengthItem(currentPlaylistItem)

        // For example, 30 remaining gives a 30000 ms countdown.
        countdown.durationInMillis = remainingReps * 1000L

        countdown.start()
    }

    override fun pause() {
        countdown.pause()
    }

    override fun stop() {
        countdown.stop()
    }

    private inner class CountdownListener : Countdown.Listener {

        override fun onTick(remainingInMillis: Int) {
            // The tick's remainingInMillis is ignored; the count drops by one each tick and stops
            // at 0.
            var remainingDuration = currentPlaylistItem.remainingReps
            if (remainingDuration > 0) {
                remainingDuration--
            }
            currentPlaylistItem.remainingReps = remainingDuration

            // Silent when muted or at 0; if playTimeRemainingCue returns false, playNumber speaks
            // the count instead.
            if (!currentPlaylistItem.activityInfo.audioSettings.isMuted() && remainingDuration > 0) {
                if (!audioPlayer.playTimeRemainingCue(remainingDuration)) {
                    audioPlayer.playNumber(remainingDuration.toLong())
                }
            }

            playerBus.publishStrengthItem(currentPlaylistItem)
        }

        override fun onComplete() {
            finishedListener?.onActivityFinished()
        }
    }
}
