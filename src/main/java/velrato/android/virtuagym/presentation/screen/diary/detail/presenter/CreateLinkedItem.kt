/*
 * Wraps a list of diary day activity items in one LinkedActivitiesDiaryDayListItem, so that a
 * group of activities can be shown as a single linked entry in the list.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem

internal object CreateLinkedItem : (List<ActivityDiaryDayItem>) -> LinkedActivitiesDiaryDayListItem {
    override fun invoke(value: List<ActivityDiaryDayItem>): LinkedActivitiesDiaryDayListItem {
        val items = value.filterIsInstance<ActivityDiaryDayItem>()
        return LinkedActivitiesDiaryDayListItem(items)
    }
}
