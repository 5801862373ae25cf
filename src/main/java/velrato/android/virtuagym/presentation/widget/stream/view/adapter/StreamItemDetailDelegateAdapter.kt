/*
 * Binds a stream entry that shows a social update as a thumbnail, a title and a body text.
 * onCreateViewHolder inflates the shared base stream layout. Each bind lets the base holder fill
 * its common parts first, then inflates a fresh detail layout, installs it as the content and
 * fills it from the item's social update. The itemCount lambda is read on every bind, so the
 * bottom shadow uses the list size at that moment.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.android.virtuagym.pro.nextlevelme.R

class StreamItemDetailDelegateAdapter(private val itemCount: () -> Int) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = parent.inflate(R.layout.view_holder_stream_item_base)
        return StreamItemDetailViewHolder(view)
    }

    /**
     * The casts assume the owning adapter routes only this delegate's holders and StreamItem
     * entries here; anything else throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as StreamItemDetailDelegateAdapter.StreamItemDetailViewHolder).bind(item as StreamItem)
    }

    inner class StreamItemDetailViewHolder(view: View) : StreamItemBaseViewHolder(view) {

        override fun bind(streamItem: StreamItem) {
            super.bind(streamItem)

            with(itemView) {
                // Padding on the content frame is cleared so the detail layout can fill it edge to
                // edge.
                findViewById<FrameLayout>(androidx.mediarouter.R.id.content).setPadding(0, 0, 0, 0)
                // A new layout with no parent is inflated on every bind, so a recycled holder gets
                // its content replaced rather than refilled.
                val contentView = View.inflate(context, R.layout.widget_stream_detail_view, null)
                setContentView(contentView)

                // The thumbnail is requested at the 220 by 220 detail quality path and
                // center-cropped before loading into detail_image.
                val imageLoaderBuilder = imageLoader
                        .loadThumb(streamItem.socialUpdate.image, ImageQualityPath.STREAM_ITEM_DETAIL_THUMB_220_220)
                imageLoaderBuilder.centerCrop()
                imageLoaderBuilder.into(findViewById<ImageView>(R.id.detail_image))

                findViewById<TextView>(R.id.detail_title).text = streamItem.socialUpdate.title

                findViewById<TextView>(R.id.detail_text).text = streamItem.socialUpdate.text

                // The count comes from the lambda at bind time, not from a value captured at
                // construction.
                setBottomShadow(itemCount())
            }
        }
    }
}
