package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem

/**
 * An activity is part of a plan when it carries a local or a remote plan instance id.
 */
val ActivityDiaryDayItem.isPartOfPlan: Boolean
    get() = firstPlanInstanceId > 0 || secondPlanInstanceId > 0

/**
 * Linked activities share one plan instance, so the first activity decides.
 */
fun LinkedActivitiesDiaryDayListItem.isPartOfPlan(): Boolean = activities[0].isPartOfPlan
