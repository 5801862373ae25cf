/*
 * RecyclerView adapter for a mixed list of ListItem values. Each item's view type selects a
 * delegate from the subclass's SparseArray, and that delegate creates and binds the row. Each
 * item's own id serves as a stable id.
 */
package velrato.android.common.presentation.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

abstract class MultiViewTypeAdapter : RecyclerView.Adapter<ViewHolder>() {

    @JvmField
    var items: List<ListItem> = ArrayList()

    init {
        // With stable ids on, RecyclerView uses getItemId, so each item's id must stay unique
        // within the list.
        setHasStableIds(true)
    }

    abstract fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter>

    fun getItem(position: Int): ListItem {
        return items[position]
    }

    /**
     * Replaces the whole list and redraws every row; assigning items directly skips this refresh.
     */
    open fun setItems(items: List<ListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].getItemId()
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getDelegateAdapters()[getItemViewType(position)]?.onBindViewHolder(holder, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return getDelegateAdapters()[viewType]?.onCreateViewHolder(parent) as ViewHolder
    }

    override fun onViewRecycled(holder: ViewHolder) {
        if (holder is LifecycleBoundViewHolder) {
            holder.onRecycled()
        }
        super.onViewRecycled(holder)
    }
}
