/*
 * Lets DiffUtil match workout image items by idNumber and treat a matched item as unchanged only
 * when the two items are equal.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.recyclerview.widget.DiffUtil

import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem

class EventDiffWorkoutImageCallback : DiffUtil.ItemCallback<WorkoutEditorImageItem>() {
    override fun areItemsTheSame(oldItem: WorkoutEditorImageItem, newItem: WorkoutEditorImageItem) =
        oldItem.idNumber == newItem.idNumber

    override fun areContentsTheSame(oldItem: WorkoutEditorImageItem, newItem: WorkoutEditorImageItem) = oldItem == newItem
}
