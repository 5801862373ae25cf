package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

/** Linked activities of a diary day. */
class LinkedActivitiesDiaryDayListItem(activities: List<ActivityDiaryDayItem>) :
    LinkedActivitiesListItem<ActivityDiaryDayItem>(activities) {

    var actionMode: ActivityDiaryDayItem.ActionMode = ActivityDiaryDayItem.ActionMode.DEFAULT
    var shouldAnimate = false

    val planInstanceIds get() = activities[0].planInstanceIds

    /** Shares the view type of the linked activities delegate adapter in TrainingDetailsAdapter. */
    override fun getViewType(): Int = 2
}
