/*
 * Binds one explore search result row: three text lines, a pro badge, an optional image loaded
 * with Picasso, and a click that hands the item to the listener.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import com.squareup.picasso.Picasso
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_holder_explore_search_result.view.*

class ExploreSearchResultItemViewHolder(itemView: View, private val listener: Listener) : RecyclerView.ViewHolder(itemView) {

    interface Listener {
        fun onResultItemClicked(resultItem: ExploreSearchListResultItem)
    }

    @Inject lateinit var imageLoader: ImageLoader

    fun bind(item: ExploreSearchListResultItem) {
        itemView.top_text.text = item.topText
        itemView.middle_text.text = item.middleText
        itemView.bottom_text.text = item.bottomText
        // An empty middle line is hidden so no blank gap is left between the top and bottom text.
        if (item.middleText.isEmpty()) itemView.middle_text.gone() else itemView.middle_text.visible()
        if (item.isPro) itemView.pro_icon.visible() else itemView.pro_icon.gone()
        if (!item.imageUrl.isNullOrEmpty()) {
            Picasso.with(itemView.context).load(item.imageUrl).into(itemView.image)
        } else {
            // Cancelling first stops a request started for this recycled holder's earlier item
            // from filling the image after it was cleared.
            Picasso.with(itemView.context).cancelRequest(itemView.image)
            itemView.image.setImageDrawable(null)
        }
        // The click listener is replaced on every bind, so it always reports the item currently
        // shown.
        itemView.setOnClickListener { listener.onResultItemClicked(item) }
    }
}
