/*
 * Binds a stream entry that shows only the social update's text, in a highlighted layout. The
 * holder reuses the shared base stream layout. Each bind runs the base bind and inflates a new
 * highlighted-text layout as its content. It then sets the text and passes the current value of
 * the itemCount lambda to the base holder's bottom-shadow logic.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.android.virtuagym.pro.nextlevelme.R

class StreamItemHighlightedTextDelegateAdapter(private val itemCount: () -> Int) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = parent.inflate(R.layout.view_holder_stream_item_base)
        return StreamItemHighlightedTextViewHolder(view)
    }

    /**
     * The casts assume only this delegate's holders and StreamItem entries arrive here; a mismatch
     * throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as StreamItemHighlightedTextDelegateAdapter.StreamItemHighlightedTextViewHolder).bind(item as StreamItem)
    }

    inner class StreamItemHighlightedTextViewHolder(view: View) : StreamItemBaseViewHolder(view) {

        override fun bind(streamItem: StreamItem) {
            super.bind(streamItem)
            // The layout is inflated fresh with itemView's context on each bind and replaces
            // whatever content the recycled holder had.
            val contentView = View.inflate(itemView.context, R.layout.widget_highlighted_text_view, null)
            setContentView(contentView)

            itemView.findViewById<TextView>(R.id.highlighted_text).text = streamItem.socialUpdate.text

            setBottomShadow(itemCount())
        }
    }
}
