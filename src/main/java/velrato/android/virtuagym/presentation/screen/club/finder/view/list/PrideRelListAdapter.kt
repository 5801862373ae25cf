/*
 * Shows one PrideRelListItemViewHolder per entry of items, bound by position. Assigning items does
 * not notify the RecyclerView by itself, so whoever replaces the list must trigger the refresh. An
 * empty list shows no rows.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflate

import velrato.android.virtuagym.pro.nextlevelme.R

class PrideRelListAdapter : RecyclerView.Adapter<PrideRelListItemViewHolder>() {

    @JvmField
    var items: List<PrideRelListItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PrideRelListItemViewHolder(parent.inflate(R.layout.view_holder_pride_rel_list_item))

    override fun onBindViewHolder(holder: PrideRelListItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size
}
