/*
 * Plays an activity playlist by picking one injected player for each kind of item and starting it
 * on the current item. selectPlayer stops the active player and chooses a new one by the item's
 * class and, for strength items, by set type. play then starts that player. playNextItem marks the
 * current item completed, advances the playlist and posts either the finished/next pair or a
 * finished signal on the bus. The playlist is lateinit, so it must be assigned before play or
 * playNextItem runs.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.model

import android.util.Pair
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayer
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylist
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlayer
import velrato.android.ui.activity.domain.activityplayer.PlayRestAction
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.CardioActivityPlayer
import velrato.android.ui.activity.domain.activityplayer.CardioActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.StrengthActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.StrengthRepSetActivityPlayer
import velrato.android.ui.activity.domain.activityplayer.StrengthTimeSetActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer

import javax.inject.Inject

class ActivityPlayerController @Inject constructor() {

    /**
     * Each kind of item has one injected player instance, and that same instance is reused for
     * every item of that kind.
     */
    @Inject lateinit var strengthRepSetActivityPlayer: StrengthRepSetActivityPlayer
    @Inject lateinit var strengthTimeSetActivityPlayer: StrengthTimeSetActivityPlayer
    @Inject lateinit var cardioActivityPlayer: CardioActivityPlayer
    @Inject lateinit var activityRestPlayer: ActivityRestPlayer
    @Inject lateinit var audioPlayer: ActivityAudioPlayer
    @Inject lateinit var playerBus: ActivityPlayerBus

    lateinit var playlist: ActivityPlaylist
    var currentPlayer: ActivityPlayer? = null
    /**
     * Set to true only after play has dispatched the item; stop and playNextItem set it back to
     * false.
     */
    var playing: Boolean = false

    fun playNextItem() {
        playing = false
        audioPlayer.stop()

        val finishedItem = playlist.getCurrent()
        finishedItem.markCompleted(true)

        // Only picks the player for the next item and does not start it, so play must be called
        // again to run that item.
        if (playlist.moveToNext()) {
            val nextItem = playlist.getCurrent()
            selectPlayer(nextItem)
            // First is the item that just completed and second is the item now current.
            val playlistItemPair = Pair(finishedItem, nextItem)
            ActivityPlayerBus.playlistItemPairSubject.onNext(playlistItemPair)
        } else {
            ActivityPlayerBus.playlistFinishedSubject.onNext(null)
        }
    }

    fun play() {
        val playlistItem = playlist.getCurrent()
        selectPlayer(playlistItem)
        // Each branch casts the item to the type that selectPlayer pairs with that player.
        when (val player = currentPlayer) {
            is StrengthRepSetActivityPlayer -> player.startPlaylistItem(playlistItem as StrengthActivityPlaylistItem)
            is StrengthTimeSetActivityPlayer -> player.startPlaylistItem(playlistItem as StrengthActivityPlaylistItem)
            is CardioActivityPlayer -> player.startPlaylistItem(playlistItem as CardioActivityPlaylistItem)
            is ActivityRestPlayer -> {
                val restPlaylistItem = playlistItem as ActivityRestPlaylistItem
                player.currentPlaylistItem = restPlaylistItem
                ActivityPlayerBus.restItemSubject.onNext(restPlaylistItem)
                val countDownTimer = player.countdown
                // Converts seconds to milliseconds, so 30 remaining seconds gives a duration of
                // 30000.
                countDownTimer.duration = restPlaylistItem.remainingSeconds * 1000
                countDownTimer.start()

                // Starts the spoken or audible cue for the rest period alongside the countdown.
                val audioFeedback = PlayRestAction(player, restPlaylistItem)
                player.audioPlayer.play(audioFeedback)
            }
        }
        playing = true
    }

    fun stop() {
        playing = false
        // Leaves the playlist position unchanged, so a later play resumes the same item.
        currentPlayer?.stop()
    }

    fun selectPlayer(playlistItem: ActivityPlaylistItem?) {
        // The old player is stopped even when the same player ends up selected again.
        currentPlayer?.stop()
        if (playlistItem is StrengthActivityPlaylistItem) {
            when (playlistItem.activityInfo.activity!!.setType) {
                SetType.REPS -> currentPlayer = strengthRepSetActivityPlayer
                // Any other set type leaves currentPlayer as it was, even though that player has
                // just been stopped.
                SetType.SECONDS -> currentPlayer = strengthTimeSetActivityPlayer
                else -> { }
            }
        } else if (playlistItem is CardioActivityPlaylistItem) {
            currentPlayer = cardioActivityPlayer
        } else if (playlistItem is ActivityRestPlaylistItem) {
            // Move on to the next playlist item once the rest period is over.
            activityRestPlayer.onActivityFinishedListener = object : ActivityPlayer.OnActivityFinishedListener {
                override fun onActivityFinished() {
                    playNextItem()
                }
            }
            currentPlayer = activityRestPlayer
        }
    }
}
