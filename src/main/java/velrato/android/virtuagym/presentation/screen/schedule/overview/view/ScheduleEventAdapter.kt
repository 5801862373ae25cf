/*
 * Dispatches each list item to a delegate by its view type: 0 for headers, 1 for events, 2 for
 * empty days and 3 for the week end. Type 3 is registered only when a week-end listener is given.
 * The item classes return these same numbers from getViewType.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.util.SparseArray
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/**
 * The schedule list: day headers, events, empty days and the end of the week.
 */
class ScheduleEventAdapter(
    eventItemListener: ScheduleEventItemViewHolder.EventItemListener,
    weekendListener: ScheduleWeekEndItemDeletegateAdapter.ViewHolder.WeekEndItemListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Changes only through setItems, which redraws the whole list.
     */
    var items: List<ListItem> = listOf()
        private set

    private val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>()

    init {
        delegateAdapters.put(0, ScheduleHeaderItemDeletegateAdapter())
        delegateAdapters.put(1, ScheduleEventItemDeletegateAdapter(eventItemListener))
        delegateAdapters.put(2, ScheduleEmptyDayItemDeletegateAdapter())
        // Without a week-end listener there is no delegate for type 3, so items of that type must
        // not be passed in.
        if (weekendListener != null) {
            delegateAdapters.put(3, ScheduleWeekEndItemDeletegateAdapter(weekendListener))
        }
    }

    fun setItems(newItems: List<ListItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegateAdapters[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The delegate is looked up again from the item, which matches the view type that
        // onCreateViewHolder received for this position.
        delegateAdapters[items[position].getViewType()].onBindViewHolder(holder, items[position])
    }
}
