package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp

data class DiaryEmptyItem(
    override val timestamp: Timestamp, // Can be of day-type only (thus an epoch)
    override var isFullGrid: Boolean = false,
    override var isNewAdded: Boolean = false
) : DiaryDayItem
{
    // View type 4. DiaryEventItem uses 5, so the two never share a view type.
    override fun getViewType() = 4

    /**
     * Epoch has no id
     */
    override fun getItemId()= 0L
}
