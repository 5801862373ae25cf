/*
 * Shows navigation cards in a RecyclerView, each with an icon, a title and an optional subtitle,
 * and reports taps to the Listener passed in. setItems swaps the whole list and redraws every row.
 * onBindViewHolder stores the row's item on its ViewHolder, so the click handler reads that item
 * at the moment of the tap.
 */
package velrato.android.virtuagym.presentation.widget.card.accountnavigation.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_navigation_card.view.*

class NavigationCardAdapter(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<NavigationCardItem> = emptyList()

    // Replaces the list reference and refreshes all rows at once, since no per-item change is
    // worked out.
    fun setItems(cards: List<NavigationCardItem>) {
        items = cards
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).item = items[position]

        holder.itemView.apply {
            icon.setImageResource(holder.item.iconResId)
            // Title fallback: a string resource wins, then a non-empty title, otherwise "-" is
            // shown, so a null or blank title never leaves the row empty.
            title_view.text = holder.item.titleResId?.let { resources.getString(it) }
                    ?: holder.item.title?.takeIf { it.isNotEmpty() } ?: "-"
            // Every branch sets the subtitle's visibility, because a recycled row would otherwise
            // keep the state of the item it showed before.
            if (holder.item.subtitleResId != null) {
                subtitle_view.setText(holder.item.subtitleResId!!)
                subtitle_view.visible()
            } else if (!holder.item.subtitle.isNullOrEmpty()) {
                subtitle_view.text = holder.item.subtitle
                subtitle_view.visible()
            } else {
                subtitle_view.gone()
            }
            setOnClickDebouncedListener { listener.onItemClicked(holder.item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.view_holder_navigation_card))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var item: NavigationCardItem
    }

    interface Listener {
        fun onItemClicked(item: NavigationCardItem)
    }
}
