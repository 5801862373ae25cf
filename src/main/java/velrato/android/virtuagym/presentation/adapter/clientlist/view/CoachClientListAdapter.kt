/*
 * Shows a coach's clients by name, one row per entry in items, bound by position. With multiSelect
 * a checkbox is shown, and a tap flips that item's isSelected. Every tap and long tap is passed to
 * the ItemClickListener with the row's item. Selection is stored on the CoachClientListItem
 * objects themselves, so it survives rebinding and scrolling, and callers read it back from the
 * items.
 */
package velrato.android.virtuagym.presentation.adapter.clientlist.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * A coach's clients; with multi-select each row shows whether it is selected.
 */
class CoachClientListAdapter(
    private val multiSelect: Boolean,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<CoachClientListAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClicked(item: CoachClientListItem)
        fun onItemLongClicked(item: CoachClientListItem)
    }

    var items: MutableList<CoachClientListItem> = mutableListOf()

    /**
     * Keeps its own copy of the given list, so later changes to the argument do not reach the
     * adapter. No change notification is sent here.
     */
    fun submitList(list: List<CoachClientListItem>) {
        items = list.toMutableList()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_coach_client_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.client_name).text = item.coachClient.name
        holder.itemView.findViewById<CheckBox>(R.id.client_selected).apply {
            if (multiSelect) visible() else gone()
            // Set on every bind, even when the box is hidden, because recycled rows would
            // otherwise keep the previous client's check.
            isChecked = item.isSelected
        }
        // In multi-select, a tap flips the row's selection before the listener adds or removes it.
        holder.itemView.setOnClickListener {
            if (multiSelect) {
                item.isSelected = !item.isSelected
                holder.itemView.findViewById<CheckBox>(R.id.client_selected).isChecked = item.isSelected
            }
            listener.onItemClicked(item)
        }
        holder.itemView.setOnLongClickListener {
            listener.onItemLongClicked(item)
            // Returning true consumes the long press, so the click listener is not also triggered
            // for it.
            true
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @Inject
        lateinit var imageLoader: ImageLoader

        init {
            // Each holder injects its own dependencies when created, from the view component found
            // for its view.
            Injector.getViewComponent(view).injectCoachClientListViewHolder(this)
        }
    }
}
