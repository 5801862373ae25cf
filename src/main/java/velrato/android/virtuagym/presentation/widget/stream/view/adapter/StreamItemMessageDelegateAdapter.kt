/*
 * Shows a message row in the stream list through a NoContentView, for example an empty or info
 * state. Unlike the other stream delegates, it inflates its own layout, uses a plain ViewHolder
 * and takes no item count.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItemMessage
import velrato.android.virtuagym.pro.nextlevelme.R

class StreamItemMessageDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = parent.inflate(R.layout.view_holder_stream_item_message)
        return StreamItemMessageViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as StreamItemMessageViewHolder).bind(item as StreamItemMessage)
    }

    inner class StreamItemMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(streamItemMessage: StreamItemMessage) {
            with(itemView.findViewById(R.id.no_content) as NoContentView) {
                // The text is textRes resolved against the item's context when set, otherwise the
                // raw text, otherwise an empty string; e.g. null textRes and text "Hi" shows "Hi".
                setContentText(
                        streamItemMessage.imageRes,
                        streamItemMessage.textRes?.let { itemView.context.getString(it) } ?: streamItemMessage.text ?: "")
                // The view is made visible on every bind, whatever visibility the layout gives it.
                visibility = View.VISIBLE
            }
        }
    }
}
