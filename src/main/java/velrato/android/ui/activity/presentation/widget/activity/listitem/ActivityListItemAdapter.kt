/*
 * Supplies a RecyclerView with activity list items, one row per item. Every row is inflated from
 * the same layout and wrapped into a holder by the injected builder. The holder is later cast back
 * to bind the item at its position. setItems replaces the whole list and triggers a full refresh,
 * and row ids come from each item's uniqueLocalId.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.virtuagym.pro.nextlevelme.R

open class ActivityListItemAdapter<Item : ActivityListItem>(val builder: ActivityListItemViewHolderBuilder<out Item>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IActivityListItemAdapter<Item> {

    @JvmField
    var items: List<Item> = mutableListOf()

    init {
        // With stable ids on, getItemId must give each item a distinct uniqueLocalId so
        // RecyclerView can match rows across refreshes.
        setHasStableIds(true)
    }

    fun setItems(items: List<Item>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun getItemId(position: Int): Long {
        return items[position].uniqueLocalId
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ActivityListItemViewHolderBuilder.IActivityListItemViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_activity_list_item, parent, false)
        if (builder.isSwipeEnabled) {
            // In swipe mode each row takes 72.5% of the parent's measured width, so a 400 px
            // parent gives 290 px rows.
            view.layoutParams.width = (parent.measuredWidth * 0.725f).toInt()
        }
        // Whatever the builder returns must be a RecyclerView.ViewHolder that also implements
        // IActivityListItemViewHolder, because onBindViewHolder casts it to that.
        return builder.build(view) as RecyclerView.ViewHolder
    }
}
