/*
 * A list with two view types: the stream item row and the comment rows, each bound by its own
 * delegate. Like taps on comments go to the listener.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.StreamItemDetailCommentItem
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemDetailDelegateAdapter

/**
 * The stream item on top, its comments below.
 */
class StreamItemDetailAdapter(listener: Listener) : MultiViewTypeAdapter() {

    companion object {
        const val ITEM_TYPE_STREAM_ITEM = 0
        const val ITEM_TYPE_COMMENT = 1
    }

    interface Listener {
        fun onCommentLiked(item: StreamItemDetailCommentItem)
        fun onCommentUnliked(item: StreamItemDetailCommentItem)
    }

    private val delegates = SparseArray<ViewTypeDelegateAdapter>().apply {
        // The lambda reads itemCount only when it is called, so the delegate always sees the
        // current list size rather than the size at construction.
        put(ITEM_TYPE_STREAM_ITEM, StreamItemDetailDelegateAdapter { itemCount })
        put(ITEM_TYPE_COMMENT, StreamItemDetailCommentItemDelegateAdapter(listener))
    }

    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegates

    /**
     * The type is chosen by the item's class: any item that is not a comment is bound as the
     * stream item.
     */
    override fun getItemViewType(position: Int): Int =
            if (items[position] is StreamItemDetailCommentItem) ITEM_TYPE_COMMENT else ITEM_TYPE_STREAM_ITEM
}
