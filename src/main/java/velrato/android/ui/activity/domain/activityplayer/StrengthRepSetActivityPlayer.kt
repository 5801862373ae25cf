/*
 * Runs a strength set counted in reps. Each rep is one countdown of repDurationInMillis that ticks
 * every tenth of a second, and the listener ignores the ticks. startPlaylistItem publishes the set
 * position and the item, starts the first rep and plays the start sound. Each completion takes one
 * rep off, publishes the item again, and then either tells the finished listener or announces the
 * count and starts the next rep. start() clears the listener, so register it afterwards.
 */
package velrato.android.ui.activity.domain.activityplayer

import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class StrengthRepSetActivityPlayer @Inject constructor() : ActivityPlayer {

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer
    @Inject
    lateinit var playerBus: ActivityPlayerBus

    private val countdown = Countdown(Interval.TENTH_OF_A_SECOND, CountdownListener())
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
        playerBus.publishPosition(currentPlaylistItem.setIndex)
        playerBus.publishStrengthItem(currentPlaylistItem)

        startCountdown()

        audioPlayer.playActivityStart()
    }

    /**
     * Reads currentPlaylistItem, so it must run after the item is assigned; it runs again for
     * every rep.
     */
    fun startCountdown() {
        countdown.durationInMillis = currentPlaylistItem.activityInfo.repDurationInMillis
        countdown.start()
    }

    override fun pause() {
        countdown.pause()
    }

    override fun stop() {
        countdown.stop()
    }

    private inner class CountdownListener : Countdown.Listener {

        override fun onTick(remainingInMillis: Int) {}

        override fun onComplete() {
            // Never goes below 0. With 3 reps the completions leave 2, 1, then 0, and the third
            // one finishes the set; an item that starts at 0 finishes on its first completion.
            var remainingReps = currentPlaylistItem.remainingReps
            if (remainingReps > 0) {
                currentPlaylistItem.remainingReps = --remainingReps
            }
            playerBus.publishStrengthItem(currentPlaylistItem)

            if (remainingReps <= 0) {
                finishedListener?.onActivityFinished()
            } else {
                remainingReps = currentPlaylistItem.remainingReps
                var hasAudioPlayed = false
                // Speaks when the count is in ANNOUNCED_REP_COUNTS or is a multiple of 10; at 20,
                // a random phrase from the array has %d replaced by "20".
                if ((remainingReps in ActivityAudioPlayer.ANNOUNCED_REP_COUNTS || remainingReps % 10 == 0) && remainingReps > 0) {
                    // Speak's result records whether a phrase played, which decides the fallback
                    // below.
                    hasAudioPlayed = if (remainingReps == 1) {
                        audioPlayer.speak(audioPlayer.resourceRetriever.getString(R.string.reps_to_go_last_rep))
                    } else {
                        audioPlayer.speak(audioPlayer.activity.resources.getStringArray(R.array.reps_to_go_options)
                                .random()
                                .replace("%d", remainingReps.toString()))
                    }
                }

                // Without a spoken cue, try the number and fall back to a tick
                if (!hasAudioPlayed && (remainingReps == 1 || !audioPlayer.playNumber(remainingReps.toLong()))
                        && !currentPlaylistItem.activityInfo.audioSettings.isMuted()) {
                    // Reached only when nothing was spoken, the count is 1 or playNumber returned
                    // false, and audio is not muted.
                    audioPlayer.playTick()
                }

                // Starts the next rep's countdown, which pause and stop then act on.
                startCountdown()
            }
        }
    }
}
