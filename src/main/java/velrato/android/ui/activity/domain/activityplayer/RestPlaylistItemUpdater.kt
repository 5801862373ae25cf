/*
 * Builds a rest item between two items and carries over the progress of a matching rest in the
 * current playlist.
 */
package velrato.android.ui.activity.domain.activityplayer

class RestPlaylistItemUpdater(val playlist: ActivityPlaylist) :
        (ActivityPlaylistItem, ActivityPlaylistItem) -> ActivityRestPlaylistItem {

    override fun invoke(
        previousActiveItem: ActivityPlaylistItem,
        nextActiveItem: ActivityPlaylistItem
    ): ActivityRestPlaylistItem {

        // A match needs the old rest's previous item to be the same activity, with both previous
        // items being strength items with the same setIndex. A rest after a cardio item never
        // matches, so it starts fresh.
        val restPlaylistItemFromCurrentPlaylist = playlist.items.firstOrNull {
            if (it is ActivityRestPlaylistItem) {
                val oldItem = it.previousItem
                if (previousActiveItem.isSameActivity(oldItem)) {
                    if (previousActiveItem is StrengthActivityPlaylistItem
                            && oldItem is StrengthActivityPlaylistItem) {
                        if (previousActiveItem.setIndex == oldItem.setIndex) {
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                false
            }
        } as ActivityRestPlaylistItem?
        val newRestPlaylistItem = ActivityRestPlaylistItem(previousActiveItem, nextActiveItem)
        restPlaylistItemFromCurrentPlaylist?.let { oldRestPlaylistItem ->
            val isCompleted = oldRestPlaylistItem.isCompleted
            val remainingSeconds = oldRestPlaylistItem.remainingSeconds
            // A partly run rest keeps its elapsed time, and the remaining time shifts by the
            // change in total. For example, old total 60 with 20 left and a new total of 90 give
            // 50 remaining, floored at 0.
            if (!isCompleted && remainingSeconds > 0 && remainingSeconds < oldRestPlaylistItem.totalDuration) {
                val updatedRemainingSeconds = newRestPlaylistItem.totalDuration - oldRestPlaylistItem.totalDuration +
                        oldRestPlaylistItem.remainingSeconds

                newRestPlaylistItem.apply {
                    // Only remainingSeconds is set here, so isCompleted stays false even when the
                    // result is 0.
                    this.remainingSeconds = maxOf(0, updatedRemainingSeconds)
                }
            } else {
                // Otherwise the flag is copied, and markCompleted also resets remainingSeconds to
                // the new total.
                newRestPlaylistItem.markCompleted(isCompleted)
            }
        }
        return newRestPlaylistItem
    }
}
