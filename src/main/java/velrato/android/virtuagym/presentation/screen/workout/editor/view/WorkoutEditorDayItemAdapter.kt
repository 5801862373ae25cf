/*
 * Shows the workout's day rows and the trailing add-day row. Each row is built and bound by the
 * delegate registered for its view type.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.util.SparseArray
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/**
 * The days of the workout (view type 0) and the item that adds a day (view type 1).
 */
class WorkoutEditorDayItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<ListItem> = emptyList()
        set(value) {
            field = value
            // Every assignment redraws the whole list, even when the same list instance is
            // assigned again.
            notifyDataSetChanged()
        }

    private val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
        // A view type other than 0 or 1 has no delegate here, so the lookup returns null.
        put(0, WorkoutEditorDayItemDelegateAdapter())
        put(1, WorkoutEditorAddDayItemDelegateAdapter())
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegateAdapters[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateAdapters[items[position].getViewType()].onBindViewHolder(holder, items[position])
    }
}
