/*
 * Builds the one list item that stands for a group of linked activities; the retrieve interactor
 * passes it to the grouper as the factory.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

object LinkedActivitiesItemCreator : Function1<List<LinkableActivityListItem>, ListItem> {
    override fun invoke(linkedActivityItems: List<LinkableActivityListItem>): ListItem {
        // Entries of other types are dropped from the group.
        val workoutEditorItems = linkedActivityItems.filterIsInstance<WorkoutEditorActivityItem>()
        return LinkedActivitiesWorkoutEditorListItem(workoutEditorItems)
    }
}
