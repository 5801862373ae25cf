/*
 * Creates workout preview cards at 72.5% of the parent's width and binds WorkoutPreviewListItem
 * data through WorkoutPreviewViewHolder. It passes along the optional click listener it received
 * from CompactWorkoutAdapter.
 */
package velrato.android.virtuagym.presentation.adapter.workoutcompact

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.pro.nextlevelme.R

class CompactWorkoutItemDelegateAdapter(val listener: CompactWorkoutAdapter.Listener?) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = parent.inflate(R.layout.view_holder_workout_preview_item_layout)

        // Each item takes 72.5% of the parent's width
        val newWidth: Float = parent.measuredWidth * 0.725f

        // Truncating to Int drops the fraction, so a 411 px parent gives 297. The width is set
        // once for each holder created.
        view.layoutParams.width = newWidth.toInt()

        // With a null listener, the holder publishes clicks on the workout bus instead.
        return WorkoutPreviewViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val previewHolder = holder as WorkoutPreviewViewHolder
        previewHolder.bindItem(item as WorkoutPreviewListItem)
    }

}
