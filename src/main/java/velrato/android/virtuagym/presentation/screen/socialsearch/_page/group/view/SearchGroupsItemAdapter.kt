package velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_search_group_item.view.*
import javax.inject.Inject

/**
 * Binds SearchGroupsItem rows to inflated item views. It loads each group's thumbnail or falls
 * back to the placeholder drawable, and toggles the joined marker. A click on a row publishes that
 * row's item on SearchGroupsBus. The fragment owns the items list, replacing or extending it
 * before sending change notifications.
 */
class SearchGroupsItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Mutable so the fragment can append pages in place.
     */
    var items: MutableList<SearchGroupsItem> = mutableListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // Stored on the holder so the click listener can read the item bound to this row.
        viewHolder.item = items[position]
        val item = viewHolder.item
        val itemView = viewHolder.itemView

        val imageUrl = item.imageUrl
        // A null or empty URL skips the loader and sets the placeholder at once. A failed load
        // also ends on the same placeholder, through error().
        if (!imageUrl.isNullOrEmpty()) {
            val builder = viewHolder.imageLoader.loadThumb(
                imageUrl,
                ImageQualityPath.SEARCH_GROUPS_ITEM_120_120
            )
            builder.centerCrop()
            builder.error(item.placeholderDrawable)
            builder.into(itemView.image)
        } else {
            itemView.image.setImageDrawable(ContextCompat.getDrawable(itemView.context, item.placeholderDrawable))
        }
        // Both branches are needed because recycled holders keep whatever visibility the previous
        // row set.
        if (item.isJoined) {
            itemView.joined_view.visible()
        } else {
            itemView.joined_view.gone()
        }
        itemView.title.text = item.name

        // The listener reads viewHolder.item when clicked, not at bind time, so it publishes
        // whatever item is bound then.
        itemView.setOnClickListener {
            viewHolder.searchGroupsBus.publishGroupClickedEvent(viewHolder.item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.view_holder_search_group_item))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @Inject lateinit var imageLoader: ImageLoader
        @Inject lateinit var searchGroupsBus: SearchGroupsBus

        lateinit var item: SearchGroupsItem

        /**
         * Each holder is injected once when created, giving it its own imageLoader and
         * searchGroupsBus references.
         */
        init {
            Injector.getViewComponent(itemView).injectSearchGroupsViewHolder(this)
        }
    }
}
