/*
 * Builds a cardio item for an activity and carries over the completion and remaining time of the
 * cardio item with the same localId in the current playlist.
 */
package velrato.android.ui.activity.domain.activityplayer

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit

class CardioPlaylistItemUpdater(val playlist: ActivityPlaylist) : (ActivityInfo) -> CardioActivityPlaylistItem {
    override fun invoke(activityInfo: ActivityInfo): CardioActivityPlaylistItem {
        val cardioPlaylistItem = activityInfo.activity!!.localId

        // The playlist is expected to already hold a cardio item for this localId, since the
        // result is cast to a non-null cardio item.
        val cardioPlaylistItemFromCurrentPlaylist = playlist.items.firstOrNull {
            it is CardioActivityPlaylistItem && cardioPlaylistItem == it.activityInfo.activity!!.localId
        } as CardioActivityPlaylistItem

        val newCardioPlaylistItem = CardioActivityPlaylistItem(activityInfo)
        // Only a partly run item, with remaining time between 0 and its full duration, is
        // adjusted. Every other item just copies the completion flag.
        if (!cardioPlaylistItemFromCurrentPlaylist.isCompleted
                && cardioPlaylistItemFromCurrentPlaylist.remainingDuration.inSeconds() > 0
                && cardioPlaylistItemFromCurrentPlaylist.remainingDuration.inSeconds()
                < cardioPlaylistItemFromCurrentPlaylist.defaultDuration.inSeconds()) {
            // The remaining time shifts by the change in default duration. For example, old
            // default 300 s with 120 s left and a new default of 240 s give a difference of -60
            // and 60 s remaining. A result of 0 marks the item completed.
            val activityTimeDiff = newCardioPlaylistItem.defaultDuration.inSeconds() - cardioPlaylistItemFromCurrentPlaylist.defaultDuration.inSeconds()
            val updatedRemainingDuration = maxOf(0L, cardioPlaylistItemFromCurrentPlaylist.remainingDuration.inSeconds() + activityTimeDiff)
            newCardioPlaylistItem.markCompleted(updatedRemainingDuration == 0L)
            // The remaining duration is assigned after markCompleted.
            newCardioPlaylistItem.remainingDuration = Duration(updatedRemainingDuration, TimeUnit.SECONDS)
        } else {
            newCardioPlaylistItem.markCompleted(cardioPlaylistItemFromCurrentPlaylist.isCompleted)
        }
        return newCardioPlaylistItem
    }
}
