/*
 * Republishes the player's current playlist item on the player bus whenever a pause ends or a
 * strength or notes edit succeeds. When a playlist item ends, it pushes the new item's
 * ActivityInfo to the strength data bus. The callbacks are inner classes, so they reach the
 * presenter's private buses and playlist directly and ignore their own arguments.
 */
package velrato.android.ui.activity.presentation.screen.activity.player.presenter

import android.util.Pair
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylist
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.CardioActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.StrengthActivityPlaylistItem
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataBus
import rx.functions.Action1
import javax.inject.Inject

class ActivityPlayerPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var playerBus: ActivityPlayerBus
    @Inject lateinit var strengthDataBus: ActivityStrengthDataBus
    private lateinit var playlist: ActivityPlaylist
    var activityInfos: MutableList<ActivityInfo> = ArrayList()

    /**
     * Publish current playlist item on the bus.
     */
    private fun publishCurrentPlaylistItem() {
        // Publishes nothing until the playlist has been assigned; checking isInitialized avoids
        // the exception a lateinit read would throw.
        if (::playlist.isInitialized) {
            // Items that are neither strength nor cardio fall through the when without being
            // published.
            when (val playlistItem = playlist.getCurrent()) {
                is StrengthActivityPlaylistItem -> {
                    playerBus.publishStrengthItem(playlistItem)
                }
                is CardioActivityPlaylistItem -> {
                    playerBus.publishCardioItem(playlistItem)
                }
            }
        }
    }

    private fun publishActivityInfoStrengthDataChanged(activityInfo: ActivityInfo) {
        strengthDataBus.publish(activityInfo)
    }

    private inner class WorkoutPaused<T> : Action1<T> {

        override fun call(workoutPause: T) {
            publishCurrentPlaylistItem()
        }
    }

    private inner class SubscribeToEndOfPlaylistItem<T>:Action1<T> {
        override fun call(playlistItemPair: T) {
            // The pair's second element is taken as the item now playing; a value that is not an
            // android Pair throws ClassCastException.
            val pair = playlistItemPair as Pair<ActivityPlaylistItem, ActivityPlaylistItem>
            val current = pair.second
            publishActivityInfoStrengthDataChanged(current.activityInfo)
        }
    }

    private inner class OnStrengthActivityEditedOnSuccess<T>:Action1<T> {
        override fun call(rowId: T) {
            publishCurrentPlaylistItem()
        }
    }

    private inner class OnActivityNotesEditedOnSuccess<T>:Action1<T> {
        override fun call(rowId: T) {
            publishCurrentPlaylistItem()
        }
    }


}
