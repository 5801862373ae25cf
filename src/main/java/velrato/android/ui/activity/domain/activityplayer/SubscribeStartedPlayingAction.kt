/*
 * Receives an ActivityInfo, attaches it to the controller's current playlist item and starts that
 * item on the controller's active player.
 */
package velrato.android.ui.activity.domain.activityplayer

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import rx.functions.Action1

/**
 * Simple util for attaching a new set of data to a player before actually starting it playing
 */
class SubscribeStartedPlayingAction<T>() : Action1<T> {

    /**
     * Must be assigned before call runs, because call reads the controller's playlist and active
     * player at that moment.
     */
    lateinit var playerController: ActivityPlayerController

    override fun call(obj: T) {
        // T is unchecked; if the emitted value is not an ActivityInfo, this cast throws.
        val activityInfo: ActivityInfo = obj as ActivityInfo
        val activityPlayerController: ActivityPlayerController = playerController
        val playlistItem: ActivityPlaylistItem = activityPlayerController.playlist.getCurrent().apply {
            this.activityInfo = activityInfo
        }

        val player: ActivityPlayer? = activityPlayerController.activePlayer
        // Each branch casts the item to the type its player expects, so the current item must
        // match its player; with no active player, nothing starts.
        if (player is StrengthRepSetActivityPlayer) {
            player.startPlaylistItem(playlistItem as StrengthActivityPlaylistItem)

        } else if (player is StrengthTimeSetActivityPlayer) {
            player.startPlaylistItem(playlistItem as StrengthActivityPlaylistItem)
        } else if (player is CardioActivityPlayer) {
            player.startPlaylistItem(playlistItem as CardioActivityPlaylistItem)
        }
    }

}
