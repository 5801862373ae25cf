package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

/**
 * Activities of a workout day that are linked into a superset.
 */
class LinkedActivitiesWorkoutEditorListItem(activityItems: List<WorkoutEditorActivityItem>) :
    LinkedActivitiesListItem<WorkoutEditorActivityItem>(activityItems) {

    override fun getViewType() = 2
}
