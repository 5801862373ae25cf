/*
 * Chooses which player runs the current playlist item and moves the playlist on when that player
 * reports completion. selectPlayer picks a player by activity type and set type and registers a
 * finish listener on it. The listener calls advancePlaylist, which marks the item completed, saves
 * the activity when its stop time has been reached, and then either selects the next item's player
 * and publishes the old/new pair or signals the end of the playlist. playlist must be assigned
 * before any player finishes, because advancePlaylist reads it.
 */
package velrato.android.ui.activity.domain.activityplayer

import android.util.Pair
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ActivityPlayerController @Inject
constructor() {

    lateinit var playlist: ActivityPlaylist
    var activePlayer: ActivityPlayer? = null

    @Inject lateinit var strengthRepSetActivityPlayer: StrengthRepSetActivityPlayer

    @Inject lateinit var strengthTimeSetActivityPlayer: StrengthTimeSetActivityPlayer

    @Inject lateinit var cardioActivityPlayer: CardioActivityPlayer

    @Inject lateinit var audioPlayer: ActivityAudioPlayer

    @Inject lateinit var activityInfoInteractor: ActivityInfoInteractor

    @Inject lateinit var playerBus: ActivityPlayerBus
    private val subscriptions = CompositeSubscription()

    fun selectPlayer(playlistItem: ActivityPlaylistItem) {
        activePlayer?.start()

        val activityInfo: ActivityInfo = playlistItem.activityInfo

        // A strength set type other than REPS or SECONDS, or an activity type that is neither
        // strength nor cardio, leaves the previous player active.
        if (activityInfo.activityType.isStrength()) {
            if (activityInfo.activity!!.setType == SetType.REPS) {
                activePlayer = strengthRepSetActivityPlayer
            } else if (activityInfo.activity!!.setType == SetType.SECONDS) {
                activePlayer = strengthTimeSetActivityPlayer
            }
        } else if (activityInfo.activityType.isCardio()) {
            activePlayer = cardioActivityPlayer
        }

        // Completion of the chosen player drives advancePlaylist for this controller.
        activePlayer?.addOnActivityFinishedListener(object : ActivityPlayer.OnActivityFinishedListener {
            override fun onActivityFinished() {
                ActivityPlayerController.Companion.advancePlaylist(this@ActivityPlayerController)
            }
        })

    }

    companion object {

        private fun advancePlaylist(controller: ActivityPlayerController) {
            controller.audioPlayer.reset()

            // An activity that is not marked as finished yet is updated once its stop time has been reached.
            val mostRecentlyActivityInfo: ActivityInfo = controller.playlist.getCurrent().activityInfo

            val currentTrackingActivity: Activity = mostRecentlyActivityInfo.activity!!

            val stopTimestamp: Timestamp? = currentTrackingActivity.endTimestamp
            // Reached means a stop time exists and is now or already past; for example, a stop
            // time of 10:00 checked at 10:01 counts, while a null endTimestamp never counts.
            val isActivityFinished: Boolean = (stopTimestamp != null) && (stopTimestamp.isPast() || Timestamp.now().isSame(stopTimestamp.getMillis()))

            // Saved only when the stop time has been reached and the activity is not yet marked
            // finished, so an already finished or still running activity is not saved here.
            if (!currentTrackingActivity.isFinished && isActivityFinished) {
                subscribeLoggingErrors(controller.activityInfoInteractor.saveActivityInfo(controller.playlist.getCurrent().activityInfo))
            }

            // Marked completed before moveToNext, which starts at currentIndex and skips completed
            // items, so the same item is not picked again.
            val oldItem: ActivityPlaylistItem = controller.playlist.getCurrent().apply {
                isCompleted = true
            }
            // moveToNext returns false when no uncompleted item remains; the finished subject
            // carries Void, so it emits null.
            if (controller.playlist.moveToNext()) {
                val newItem: ActivityPlaylistItem = controller.playlist.getCurrent()
                // The new player is selected before the pair is published, so subscribers already
                // see activePlayer set for the new item.
                controller.selectPlayer(newItem)
                ActivityPlayerBus.playlistItemPairSubject.onNext(Pair(oldItem, newItem))
            } else {
                ActivityPlayerBus.playlistFinishedSubject.onNext(null)
            }

        }

    }

}
