package velrato.android.ui.activity.domain.activityplayer

class ActivityPlaylist(playerItems: List<ActivityPlaylistItem>) {

    val items: List<ActivityPlaylistItem> = playerItems
    /**
     * Index into items; getCurrent throws on an empty list.
     */
    var currentIndex: Int = 0

    fun getCurrent(): ActivityPlaylistItem {
        return items[currentIndex]
    }

    /**
     * @return true if there was a new item, else false
     */
    fun moveToNext(): Boolean {
        // The scan includes currentIndex, so the current item is returned again unless it is
        // completed. While the current item is a rest, every rest item is skipped, so two rests
        // never play back to back.
        for (i in currentIndex until items.size) {
            val item = items[i]
            if (!item.isCompleted) {
                if (getCurrent() is ActivityRestPlaylistItem &&
                    item is ActivityRestPlaylistItem) {
                    continue
                }

                currentIndex = i
                return true
            }
        }
        return false
    }

    /**
     * Selects a strength playlist item based on the given activityLocalId and setIndex, or a cardio playlist item based on the given activityLocalId.
     *
     * @param activityLocalId (long)
     * @param setIndex        (int)
     * @return true if an item was set for the given activity and set, false otherwise.
     */
    fun selectActivityItem(activityLocalId: Long, setIndex: Int): Boolean {
        // Returns on the first match. A strength item needs both the set index and the activity id
        // to match; a cardio item needs only the id.
        var index = -1
        for (i in items.indices) {
            val item = items[i]
            if (item is StrengthActivityPlaylistItem) {
                if (setIndex == item.setIndex) {
                    val itemSetId = item.activityInfo.activity!!.localId
                    if (itemSetId != null &&
                            itemSetId.equals(activityLocalId)) {
                        index = i
                    }
                }
            } else if (item is CardioActivityPlaylistItem) {
                val itemActivityId = item.activityInfo.activity!!.localId
                if (itemActivityId != null &&
                        itemActivityId.equals(activityLocalId)) {
                    index = i
                }
            }

            if (index >= 0) {
                // Leaving a rest item restores its full duration, so it starts from the beginning
                // if it is reached again.
                if (currentIndex != index) {
                    val firstItem = getCurrent()
                    val firstRest = firstItem as? ActivityRestPlaylistItem
                    if (firstRest != null) {
                        firstRest.remainingSeconds = firstRest.totalDuration
                    }
                }
                currentIndex = index
                return true
            }
        }
        return false
    }

}
