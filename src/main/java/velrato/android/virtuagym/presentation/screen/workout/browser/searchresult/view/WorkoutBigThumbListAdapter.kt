/*
 * A ListAdapter that shows workout previews in WorkoutPreviewViewHolder rows. DiffUtil works out
 * which rows changed when a new list is submitted.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.searchresult.view

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import velrato.android.common.extensions.inflate

import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The workouts that match the filter, one big thumb a row. Clicks go to the workout bus.
 */
class WorkoutBigThumbListAdapter : ListAdapter<WorkoutPreviewListItem, WorkoutPreviewViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        WorkoutPreviewViewHolder(parent.inflate(R.layout.view_holder_workout_preview_item_layout))

    override fun onBindViewHolder(holder: WorkoutPreviewViewHolder, position: Int) {
        // getItem reads the list that was last submitted.
        holder.bindItem(getItem(position))
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<WorkoutPreviewListItem>() {
            // Rows match by item id, so a workout keeps its row when it moves or is updated.
            override fun areItemsTheSame(oldItem: WorkoutPreviewListItem, newItem: WorkoutPreviewListItem) =
                oldItem.getItemId() == newItem.getItemId()

            // Only name, subtitle and image are compared; a change in any other field alone does
            // not rebind the row.
            override fun areContentsTheSame(oldItem: WorkoutPreviewListItem, newItem: WorkoutPreviewListItem) =
                oldItem.name == newItem.name && oldItem.subtitle == newItem.subtitle && oldItem.image == newItem.image
        }
    }
}
