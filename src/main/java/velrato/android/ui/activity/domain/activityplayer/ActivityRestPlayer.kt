package velrato.android.ui.activity.domain.activityplayer

import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import javax.inject.Inject

/**
 * Plays the rest countdown for currentPlaylistItem, which must be assigned before the countdown
 * ticks. Each one-second tick lowers the item's remaining seconds, may play an audio cue, and
 * publishes the item on the player bus. When the countdown completes, the registered finish
 * listener is notified.
 */
class ActivityRestPlayer @Inject constructor() : ActivityPlayer {

    @Inject
    lateinit var playerBus: ActivityPlayerBus

    lateinit var currentPlaylistItem: ActivityRestPlaylistItem

    val countdown: Countdown = Countdown(Interval.SECONDS, CountdownListener())

    var onActivityFinishedListener: ActivityPlayer.OnActivityFinishedListener? = null

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer

    /**
     * start stops any running countdown and drops the finish listener, so
     * addOnActivityFinishedListener has to be called again after start.
     */
    override fun start() {
        countdown.stop()
        onActivityFinishedListener = null
    }

    override fun addOnActivityFinishedListener(listener: ActivityPlayer.OnActivityFinishedListener) {
        onActivityFinishedListener = listener
    }

    override fun pause() {
        countdown.pause()
    }

    override fun stop() {
        countdown.stop()
    }

    inner class CountdownListener : Countdown.Listener {
        override fun onTick(remainingInMillis: Int) {
            // Remaining time is floored at 0 and kept on the item itself, so the progress survives
            // in the playlist.
            currentPlaylistItem.remainingSeconds = maxOf(0, currentPlaylistItem.remainingSeconds - 1)
            val timeRemaining = currentPlaylistItem.remainingSeconds
            if (!currentPlaylistItem.activityInfo.activityDefinition.isSilent() && timeRemaining > 0) {
                // Audio falls back in order: a time-remaining cue, then a countdown announcement,
                // then a beep only in the last 5 seconds. Nothing plays for silent activities or
                // at zero.
                if (!audioPlayer.playTimeRemainingCue(timeRemaining)) {
                    if (!audioPlayer.tryPlayCountdownAnnouncement(timeRemaining)) {
                        if (timeRemaining in 1..5) {
                            audioPlayer.playBeep()
                        }
                    }
                }
            }
            // Published on every tick, silent or not, so observers always see the current
            // remaining seconds.
            ActivityPlayerBus.restItemSubject.onNext(currentPlaylistItem)
        }

        override fun onComplete() {
            onActivityFinishedListener?.onActivityFinished()
        }
    }
}
