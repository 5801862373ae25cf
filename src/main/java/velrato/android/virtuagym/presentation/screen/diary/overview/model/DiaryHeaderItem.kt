/*
 * Header row of the diary list with view type 3 and a fixed item ID of 0. isSelected is declared
 * in the body, so it is left out of equals and copy.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp

data class DiaryHeaderItem(
    override val timestamp: Timestamp,
    override var isFullGrid: Boolean = true,
    override var isNewAdded: Boolean = false
) : DiaryDayItem {

    override fun getViewType(): Int = 3
    override fun getItemId(): Long = 0

    var isSelected: Boolean = false
}
