/*
 * Shows the selected day's activity rows, handing each position to a delegate chosen by the item's
 * view type. Type 1 uses the builder for single activities, and type 2 uses the click and checkbox
 * listeners for linked groups.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.util.SparseArray
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder.OnCheckBoxChangedListener
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder.OnItemClickedListener
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem

/**
 * The activities of the selected day: single ones (view type 1) and linked groups (view type 2).
 */
class WorkoutEditorActivityAdapter(
    builder: ActivityListItemViewHolderBuilder<WorkoutEditorActivityItem>,
    onItemClickedListener: OnItemClickedListener<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem>,
    onCheckBoxChangedListener: OnCheckBoxChangedListener<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so the caller has to call a notify method
     * after changing it.
     */
    var items: List<ListItem> = emptyList()

    /**
     * The keys must match the items' getViewType. For any other type the SparseArray lookup
     * returns null, and the call on it fails.
     */
    private val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(1, WorkoutEditorActivityDelegateAdapter(builder))
        put(2, WorkoutEditorLinkedActivitiesDelegateAdapter(onItemClickedListener, onCheckBoxChangedListener))
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegateAdapters[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The delegate is looked up from the item at this position, and that item is passed to it
        // for binding.
        delegateAdapters[items[position].getViewType()].onBindViewHolder(holder, items[position])
    }
}
