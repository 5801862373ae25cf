/*
 * Runs a timed cardio item. startPlaylistItem stores the item, publishes it on the player bus,
 * starts a countdown that ticks every second and plays the start sound. On each tick the inner
 * listener may speak a time cue or a number, unless audio is muted. It then writes the remaining
 * time back into the shared item and publishes the item again. When the countdown completes, the
 * one registered finished listener is told. start() clears that listener, so register a listener
 * after calling start().
 */
package velrato.android.ui.activity.domain.activityplayer

import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.common.domain.conversion.Duration
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CardioActivityPlayer @Inject constructor() : ActivityPlayer {

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer
    @Inject
    lateinit var playerBus: ActivityPlayerBus

    private val countdown = Countdown(Interval.SECONDS, CountdownListener())
    /**
     * Set only by startPlaylistItem, and the tick listener reads it, so accessing it earlier
     * throws.
     */
    lateinit var currentPlaylistItem: CardioActivityPlaylistItem
    /**
     * Holds one listener, and each call to addOnActivityFinishedListener replaces it.
     */
    private var finishedListener: ActivityPlayer.OnActivityFinishedListener? = null

    override fun start() {
        countdown.stop()
        finishedListener = null
    }

    override fun addOnActivityFinishedListener(listener: ActivityPlayer.OnActivityFinishedListener) {
        finishedListener = listener
    }

    fun startPlaylistItem(playlistItem: CardioActivityPlaylistItem) {
        currentPlaylistItem = playlistItem
        playerBus.publishCardioItem(currentPlaylistItem)

        // Uses remainingDuration, not defaultDuration, so restarting an item resumes where the
        // ticks left it; for example, 90 seconds gives 90000 ms.
        countdown.durationInMillis = playlistItem.remainingDuration.inSeconds() * 1000

        countdown.start()

        audioPlayer.playActivityStart()
    }

    override fun pause() {
        countdown.pause()
    }

    override fun stop() {
        countdown.stop()
    }

    private inner class CountdownListener : Countdown.Listener {

        override fun onTick(remainingInMillis: Int) {
            val duration = Duration(remainingInMillis.toLong(), TimeUnit.MILLISECONDS)
            val remainingDurationInMinutes = duration.inSeconds()

            // Nothing plays when muted or at zero; if playTimeRemainingCue returns false,
            // playNumber speaks the inSeconds() value instead.
            if (!currentPlaylistItem.activityInfo.audioSettings.isMuted() && remainingDurationInMinutes > 0) {
                if (!audioPlayer.playTimeRemainingCue(remainingDurationInMinutes.toInt())) {
                    audioPlayer.playNumber(remainingDurationInMinutes.toLong())
                }
            }

            // Written back before publishing, so both listeners on the bus and a later restart see
            // the updated time.
            currentPlaylistItem.remainingDuration = duration
            playerBus.publishCardioItem(currentPlaylistItem)
        }

        override fun onComplete() {
            finishedListener?.onActivityFinished()
        }
    }
}
