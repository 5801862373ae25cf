/*
 * Represents a club event shown in the diary for one day, using view type 5. It counts as done
 * once its end time has passed.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp

data class DiaryEventItem(
    override val timestamp: Timestamp, // Can be of day-type only (thus an epoch)
    val eventId: String,
    val activityId: Int,
    val clubId: Long,
    val eventThumbnail: String?,
    val eventName: String,
    val startTime: Timestamp,
    val endTime: Timestamp,
    val isDeleted: Boolean,
    override var isFullGrid: Boolean = true,
    override var isNewAdded: Boolean = false
) : DiaryDayItem, DoableDiaryItem {
    override fun getViewType() = 5

    /**
     * The current time is checked on every call, so the result flips later without the item
     * changing.
     */
    override fun isDone() = Timestamp.Factory.now().isAfter(endTime)

    /**
     * Events that share an activityId also share an item id.
     */
    override fun getItemId(): Long = activityId.toLong()
}
