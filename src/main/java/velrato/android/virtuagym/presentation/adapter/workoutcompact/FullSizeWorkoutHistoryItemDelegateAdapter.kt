/*
 * Creates and binds full-size workout history rows, using the same layout and
 * WorkoutHistoryItemViewHolder as the compact history delegate.
 */
package velrato.android.virtuagym.presentation.adapter.workoutcompact

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryItemViewHolder
import velrato.android.virtuagym.pro.nextlevelme.R

class FullSizeWorkoutHistoryItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Unlike the compact delegates, this keeps the width from the layout's own params and does
        // not resize the row to a fraction of the parent.
        val view: View = parent.inflate(R.layout.view_holder_workout_history_item)
        return WorkoutHistoryItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts assume only WorkoutHistoryItem data reaches this view type; anything else
        // throws ClassCastException.
        val historyItemViewHolder = holder as WorkoutHistoryItemViewHolder
        historyItemViewHolder.bind(item as WorkoutHistoryItem, null)
    }

}
