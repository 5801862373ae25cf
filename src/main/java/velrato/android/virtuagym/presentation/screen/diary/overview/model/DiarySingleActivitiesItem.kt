/*
 * A diary row summarising a day's single activities by counts, thumbnails and name, with view type
 * 8 and fixed item id 8; it reports done once every activity is done.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp

data class DiarySingleActivitiesItem(
    var hasMenuActions: Boolean = false,
    override val timestamp: Timestamp,
    val amountOfActivities: Int,
    val amountOfDoneActivities: Int,
    val amountOfExternalActivities: Int,
    val thumbs: List<String>,
    val activityName: String?,
    var hasUpdatedData: Boolean = false,
    override var isFullGrid: Boolean = true,
    override var isNewAdded: Boolean = false
) : DiaryDayItem, DoableDiaryItem {

    override fun getViewType() = 8

    override fun getItemId() = 8L

    /**
     * This is computed once at construction. For example, 3 done of 3 gives true, 2 of 3 gives
     * false, and 0 of 0 gives true, so the mapper sorts such rows last.
     */
    val allDone: Boolean = amountOfDoneActivities >= amountOfActivities

    override fun isDone() = allDone
}
