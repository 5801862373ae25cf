/*
 * Rest entry placed between two items. It carries the next item's activity info, and its length
 * comes from the item before it.
 */
package velrato.android.ui.activity.domain.activityplayer

class ActivityRestPlaylistItem(val previousItem: ActivityPlaylistItem,
                               val nextItem: ActivityPlaylistItem)
    : ActivityPlaylistItem(nextItem.activityInfo) {

    /**
     * Cardio uses the rest after the activity and strength uses the rest for that set. Any other
     * previous item gives 0.
     */
    var totalDuration = when (previousItem) {
        is CardioActivityPlaylistItem -> {
            previousItem.activityInfo.getRestAfterActivity()
        }
        is StrengthActivityPlaylistItem -> {
            previousItem.activityInfo.getRestPeriod(previousItem.setIndex)
        }
        else -> {
            0
        }
    }

    var remainingSeconds = totalDuration

    override fun markCompleted(markAsCompleted: Boolean) {
        super.markCompleted(markAsCompleted)
        // Completing or un-completing a rest resets its countdown to the full duration.
        remainingSeconds = totalDuration
    }
}
