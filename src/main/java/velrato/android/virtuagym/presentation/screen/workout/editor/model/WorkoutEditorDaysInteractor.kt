/*
 * Holds the editor's day tabs and, per day id, both the activities and their list items, and
 * tracks the selected tab. setDays takes the map that the retrieve interactor produces, and
 * selectPosition moves the selection. The selected-day queries read dayItems at selectedPosition,
 * so dayItems must be filled before they are called.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem

import javax.inject.Inject

class WorkoutEditorDaysInteractor @Inject constructor() {
    val dayItems = ArrayList<ListItem>()
    var dayActivities = LinkedHashMap<Int, MutableList<Activity>>()
    var itemsByDay = LinkedHashMap<Int, List<ListItem>>()
    var selectedPosition = 0

    fun setDays(daysWithActivityListItems: LinkedHashMap<Int, List<ListItem>>, daysWithActivities: List<List<Activity>>) {
        dayActivities.clear()
        for (activities in daysWithActivities) {
            // Each inner list is keyed by its first activity's day id, so an empty list or a null
            // day id throws; a repeated day id replaces the earlier list.
            dayActivities[activities[0].dayId!!] = activities.toMutableList()
        }
        itemsByDay = daysWithActivityListItems
    }

    fun selectPosition(position: Int) {
        selectedPosition = position
        // This index counts only day items, while selectedDayId indexes dayItems directly; the two
        // agree only when dayItems holds nothing else.
        val dayListItems = dayItems.filterIsInstance<WorkoutEditorDayListItem>()
        for ((index, dayListItem) in dayListItems.withIndex()) {
            dayListItem.selected = index == position
        }
    }

    fun selectedDayId() = (dayItems[selectedPosition] as WorkoutEditorDayListItem).dayId

    fun selectedDayItems() = itemsByDay[selectedDayId()] ?: ArrayList()

    fun selectedDayActivities() = activitiesForDay(selectedDayId())

    fun lastIndex() = dayItems.size - 1

    fun penultimateIndex() = dayItems.size - 2

    fun activitiesForDay(dayId: Int) = dayActivities[dayId] ?: ArrayList()

    /**
     * Keeps the selected day's activities whose local id appears in items, in that day's order;
     * items from other days are ignored.
     */
    fun activitiesForItems(items: List<WorkoutEditorActivityItem>): List<Activity> {
        val selectedActivities = ArrayList<Activity>()
        val selectedActivityLocalIds = items.map { it.activityLocalId }
        for (activity in selectedDayActivities()) {
            if (selectedActivityLocalIds.contains(activity.localId)) selectedActivities.add(activity)
        }
        return selectedActivities
    }
}
