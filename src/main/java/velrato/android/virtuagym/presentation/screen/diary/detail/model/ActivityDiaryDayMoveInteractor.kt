/*
 * Decides whether a dragged activity may pass a plan header or footer, based on its plan instance
 * ids and the drag direction; items holds a mutable list of list items.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import androidx.core.util.Pair
import velrato.android.common.presentation.adapter.ListItem
import javax.inject.Inject

class ActivityDiaryDayMoveInteractor @Inject constructor() {

    var items: MutableList<ListItem> = ArrayList()

    /**
     * Pair equality compares both ids. An activity from the footer's plan may move only upward (to
     * < from), and any other activity may move only downward.
     */
    fun canMoveToPlanFooter(
        footerPlanInstanceIds: Pair<Long, Long>,
        activityPlanInstanceIds: Pair<Long, Long>,
        to: Int,
        from: Int
    ): Boolean {
        val activityIsInSamePlanAsFooter = footerPlanInstanceIds == activityPlanInstanceIds

        return activityIsInSamePlanAsFooter && to < from ||
            !activityIsInSamePlanAsFooter && to > from
    }

    fun canMoveToPlanHeader(
        headerPlanInstanceIds: Pair<Long, Long>?,
        activityPlanInstanceIds: Pair<Long, Long>,
        to: Int,
        from: Int
    ): Boolean {
        // An activity with neither a local nor a remote plan instance id belongs to no plan.
        val isPlanlessActivity = activityPlanInstanceIds.first <= 0 && activityPlanInstanceIds.second <= 0

        // Plan activities may pass a header only upward and planless ones only downward, so to
        // equal to from is always refused.
        return !isPlanlessActivity && to < from ||
            isPlanlessActivity && to > from
    }
}
