/*
 * Creates and binds compact history cards. It inflates the same history layout as the full-size
 * delegate, narrows each card to 72.5% of the parent's width, and leaves binding to
 * WorkoutHistoryItemViewHolder.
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

class CompactWorkoutHistoryItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = parent.inflate(R.layout.view_holder_workout_history_item)
        // Each item takes 72.5% of the parent's width
        val newWidth: Float = parent.measuredWidth * 0.725f

        // The width is fixed from the parent's measured width when the holder is created, so 1080
        // px gives 783 and 411 px gives 297.975, truncated to 297. Binding does not recompute it.
        view.layoutParams.width = newWidth.toInt()

        return WorkoutHistoryItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException if this delegate gets a holder or an item of another
        // type.
        val historyItemViewHolder = holder as WorkoutHistoryItemViewHolder
        historyItemViewHolder.bind(item as WorkoutHistoryItem, null)
    }

}
