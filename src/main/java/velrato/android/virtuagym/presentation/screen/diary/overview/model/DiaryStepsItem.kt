/*
 * A diary row for one source's steps on one day, view type 9. It counts as done only when a
 * positive goal is reached: a goal of 8000 with 9000 steps is done, and a goal of 0 never is.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.Timestamp

data class DiaryStepsItem(
    override val timestamp: Timestamp,
    val steps: Int,
    val externalOrigin: ExternalOrigin,
    val goal: Int,
    override var isFullGrid: Boolean = true,
    override var isNewAdded: Boolean = false
) : DiaryDayItem, DoableDiaryItem {
    override fun getViewType() = 9

    /**
     * The id is the origin's ordinal, so it differs between sources but not between days.
     */
    override fun getItemId() = externalOrigin.ordinal.toLong()

    /**
     * Without a goal the steps never count as done.
     */
    override fun isDone() = goal in 1..steps
}
