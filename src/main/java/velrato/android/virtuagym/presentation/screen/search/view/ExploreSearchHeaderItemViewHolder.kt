package velrato.android.virtuagym.presentation.screen.search.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.babylon.certificatetransparency.H4
import com.babylon.certificatetransparency.R1
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem
import kotlinx.android.synthetic.main.view_holder_explore_search_header.view.*

class ExploreSearchHeaderItemViewHolder(itemView: View, private val listener: Listener) : RecyclerView.ViewHolder(itemView) {

    interface Listener {
        fun onHeaderItemClicked(headerType: ExploreSearchListHeaderItem.HeaderType)
    }

    fun bind(item: ExploreSearchListHeaderItem) {
        itemView.header_title.text = item.title
        if (item.subtitle != null) {
            itemView.header_subtitle.text = item.subtitle
            itemView.header_subtitle.H4()
        } else {
            itemView.header_subtitle.R1()
        }
        if (item.showAll) {
            itemView.show_all.H4()
            itemView.show_all.setOnClickListener { listener.onHeaderItemClicked(item.headerType) }
        } else {
            itemView.show_all.R1()
        }
    }
}
