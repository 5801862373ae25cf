/*
 * A diary list item keyed by a timestamp, with fixed item id 0 and view type 2, and full grid by
 * default.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp

data class DiaryMonthDividerItem(
    override val timestamp: Timestamp,
    override var isFullGrid: Boolean = true,
    override var isNewAdded: Boolean = false,
) : DiaryDayItem {
    override fun getItemId(): Long = 0
    override fun getViewType(): Int = 2
}
