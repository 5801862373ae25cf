/*
 * Binds a section header row. The title is always set, the subtitle and the show-all control
 * appear only when the item supplies them, and a show-all tap reports the header's type to the
 * listener.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem
import kotlinx.android.synthetic.main.view_holder_explore_search_header.view.*

class ExploreSearchHeaderItemViewHolder(itemView: View, private val listener: Listener) : RecyclerView.ViewHolder(itemView) {

    interface Listener {
        fun onHeaderItemClicked(headerType: ExploreSearchListHeaderItem.HeaderType)
    }

    fun bind(item: ExploreSearchListHeaderItem) {
        itemView.header_title.text = item.title
        // A missing subtitle is set to gone, so a recycled holder neither keeps the previous
        // header's subtitle nor leaves its space.
        if (item.subtitle != null) {
            itemView.header_subtitle.text = item.subtitle
            itemView.header_subtitle.visible()
        } else {
            itemView.header_subtitle.gone()
        }
        if (item.showAll) {
            itemView.show_all.visible()
            // This listener is set only while show-all is visible, and it is replaced on each bind
            // so it reports this item's header type.
            itemView.show_all.setOnClickListener { listener.onHeaderItemClicked(item.headerType) }
        } else {
            itemView.show_all.gone()
        }
    }
}
