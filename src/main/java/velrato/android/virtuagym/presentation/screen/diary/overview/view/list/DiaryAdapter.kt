/*
 * Keeps a flat list of diary rows and looks up a delegate by each row's own getViewType, both to
 * create holders and to bind them. The delegates are built once and share the adapter's listener
 * where they handle clicks. setItems swaps the whole list.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.util.SparseArray
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/**
 * The diary list: sends each row to the delegate adapter of its view type.
 */
class DiaryAdapter(val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onItemClicked(listItem: ListItem)
        fun onItemMenuRequested(item: ListItem)
    }

    /**
     * Public and mutable. If it is changed outside setItems, a notify call is needed before the
     * list redraws.
     */
    val items: MutableList<ListItem> = ArrayList()
    private val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>()

    /**
     * Keys must match each item's getViewType: for example 6 for plan days, 7 for video workouts,
     * 9 for steps and 10 for the end marker. Types 4 and 10 share the empty delegate. A row whose
     * type has no key here has no delegate to use.
     */
    init {
        delegateAdapters.put(2, DiaryMonthDividerDelegateAdapter())
        delegateAdapters.put(3, DiaryDayHeaderDelegateAdapter())
        delegateAdapters.put(4, DiaryDayHeaderDelegateAdapter.EmptyDelegateAdapter())
        delegateAdapters.put(5, DiaryDayEventDelegateAdapter(listener))
        delegateAdapters.put(6, DiaryDayWorkoutsDelegateAdapter(listener))
        delegateAdapters.put(7, DiaryDayVideoWorkoutDelegateAdapter(listener))
        delegateAdapters.put(8, DiaryDaySingleActivitiesDelegateAdapter(listener))
        delegateAdapters.put(9, DiaryDayStepsDelegateAdapter(listener))
        delegateAdapters.put(10, DiaryDayHeaderDelegateAdapter.EmptyDelegateAdapter())
    }

    /**
     * Replaces every row and redraws the whole list, with no per-row change animation.
     */
    fun setItems(newItems: List<ListItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Returns null for any position outside the list, so callers such as the item decorations and
     * the grid's span lookup can pass -1.
     */
    fun getItemAt(position: Int): ListItem? = items.getOrNull(position)

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegateAdapters[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Takes the delegate from the item at this position rather than from the holder; both come
        // from the same getViewType.
        delegateAdapters[items[position].getViewType()].onBindViewHolder(holder, items[position])
    }
}
