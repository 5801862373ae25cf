/*
 * Wraps the ActivityDiaryDayItem entries of a list into one LinkedActivitiesDiaryDayListItem and
 * drops elements of any other type, nulls included.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem

internal object CreateLinkedActivitiesItemFunction : (List<*>) -> Any {

    override fun invoke(it: List<*>): Any {
        return LinkedActivitiesDiaryDayListItem(it.filterIsInstanceTo(ArrayList<ActivityDiaryDayItem>()))
    }
}
