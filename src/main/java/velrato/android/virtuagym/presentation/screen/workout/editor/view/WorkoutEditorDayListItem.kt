package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.common.presentation.adapter.ListItem

class WorkoutEditorDayListItem(val dayId: Int, var dayNumber: Int, var selected: Boolean = false) : ListItem {
    override fun getItemId(): Long {
        // The id follows dayNumber, not dayId. For example, day 3 maps to Long.MIN_VALUE + 3, so
        // renumbering a day changes its id.
        return Long.MIN_VALUE + dayNumber
    }

    override fun getViewType(): Int {
        // We only have one day type at the moment
        return 0
    }
}
