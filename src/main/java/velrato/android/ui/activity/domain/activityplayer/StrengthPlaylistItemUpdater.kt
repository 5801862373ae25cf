/*
 * Builds a strength item for an activity set and carries over the progress of the item in the
 * current playlist with the same localId and setIndex.
 */
package velrato.android.ui.activity.domain.activityplayer

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

class StrengthPlaylistItemUpdater(val playlist: ActivityPlaylist) : (ActivityInfo, Int) -> StrengthActivityPlaylistItem {
    override fun invoke(activityInfo: ActivityInfo, setIndex: Int): StrengthActivityPlaylistItem {
        val strengthPlaylistItem = activityInfo.activity!!.localId

        val strengthPlaylistItemFromCurrentPlaylist = playlist.items.firstOrNull {
            it is StrengthActivityPlaylistItem && strengthPlaylistItem == it.activityInfo.activity!!.localId && it.setIndex == setIndex
        } as StrengthActivityPlaylistItem?

        val newStrengthPlaylistItem = StrengthActivityPlaylistItem(activityInfo, setIndex)
        // Progress is carried only when the set type is unchanged. Otherwise the new item keeps
        // its defaults.
        if (strengthPlaylistItemFromCurrentPlaylist != null
                && strengthPlaylistItemFromCurrentPlaylist.activityInfo.activity!!.setType == newStrengthPlaylistItem.activityInfo.activity!!.setType) {
            val isCompleted = strengthPlaylistItemFromCurrentPlaylist.isCompleted
            val remainingReps = strengthPlaylistItemFromCurrentPlaylist.remainingReps
            // Only a partly done set, with remaining reps between 0 and the total, is adjusted.
            // Every other set copies the completion flag.
            if (!isCompleted && remainingReps > 0 && remainingReps < strengthPlaylistItemFromCurrentPlaylist.totalReps) {
                // Remaining reps shift by the change in total. For example, old total 10 with 4
                // left and a new total of 8 give 2, and a result of 0 marks the set completed.
                val updatedRemainingReps = maxOf(0, newStrengthPlaylistItem.totalReps - strengthPlaylistItemFromCurrentPlaylist.totalReps + strengthPlaylistItemFromCurrentPlaylist.remainingReps)
                newStrengthPlaylistItem.markCompleted(updatedRemainingReps == 0)
                // The remaining reps are assigned after markCompleted.
                newStrengthPlaylistItem.remainingReps = updatedRemainingReps
            } else {
                newStrengthPlaylistItem.markCompleted(isCompleted)
            }
        }
        return newStrengthPlaylistItem
    }
}
