/*
 * Creates and binds the rows for linked activities in the workout editor, as one delegate of a
 * view-type adapter. Each new row inflates a single layout, and that same view goes both to a
 * WorkoutEditorLinkedActivitiesItemViewHolder and to the CanSelectLinkedActivitiesItemViewHolder
 * selector it wraps. Binding casts the holder and the item, then hands the item to bind.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder.OnCheckBoxChangedListener
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder.OnItemClickedListener
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.pro.nextlevelme.R

class WorkoutEditorLinkedActivitiesDelegateAdapter(
    onItemClickedListener: OnItemClickedListener<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem>,
    onCheckBoxChangedListener: OnCheckBoxChangedListener<WorkoutEditorActivityItem,
        LinkedActivitiesWorkoutEditorListItem>
) : ViewTypeDelegateAdapter {
    /**
     * Both listeners come from the constructor, so every holder this delegate creates shares the
     * same two listener instances.
     */
    private val itemClickListener: OnItemClickedListener<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem> =
        onItemClickedListener
    private val checkBoxChangedListener: OnCheckBoxChangedListener<WorkoutEditorActivityItem,
        LinkedActivitiesWorkoutEditorListItem> =
        onCheckBoxChangedListener

    /**
     * A new selector is built for each holder on the same inflated view. The holder passes it to
     * its base class and keeps it for toggleSelection.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(
            R.layout.view_holder_linked_activities_item
        )
        return WorkoutEditorLinkedActivitiesItemViewHolder(
            view,
            itemClickListener,
            CanSelectLinkedActivitiesItemViewHolder<WorkoutEditorActivityItem,
                LinkedActivitiesWorkoutEditorListItem>(view, checkBoxChangedListener)
        )
    }

    /**
     * Both casts assume only holders from onCreateViewHolder and
     * LinkedActivitiesWorkoutEditorListItem reach this delegate; any other type throws
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as WorkoutEditorLinkedActivitiesItemViewHolder)
            .bind(item as LinkedActivitiesWorkoutEditorListItem)
    }
}
