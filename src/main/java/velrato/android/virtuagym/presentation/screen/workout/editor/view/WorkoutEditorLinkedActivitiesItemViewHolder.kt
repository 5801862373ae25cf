/*
 * Makes a linked-activities row holder selectable for the workout editor by reusing the base
 * holder and forwarding selection to the selector it receives.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.view.View
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder.OnItemClickedListener
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem

class WorkoutEditorLinkedActivitiesItemViewHolder(
    view: View,
    onItemClickedListener: OnItemClickedListener<WorkoutEditorActivityItem,
        LinkedActivitiesWorkoutEditorListItem>,
    private val selector: CanSelectLinkedActivitiesItemViewHolder<WorkoutEditorActivityItem,
        LinkedActivitiesWorkoutEditorListItem>
) : LinkedActivitiesItemViewHolder<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem>(
    view,
    onItemClickedListener,
    selector
), SelectableViewHolder {

    /**
     * The selector here is the same instance given to the base constructor, so the selection state
     * and the checkbox listener both stay in that one object.
     */
    override fun toggleSelection() {
        selector.toggleSelection()
    }
}
