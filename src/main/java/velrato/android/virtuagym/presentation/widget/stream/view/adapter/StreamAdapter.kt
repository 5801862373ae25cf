/*
 * Maps each view type to the delegate adapter that creates and binds its rows, and gives this
 * table to MultiViewTypeAdapter through getDelegateAdapters. Text, photo and video rows share one
 * delegate. The stream item types count down from Int.MAX_VALUE, while the message type comes from
 * StreamItemMessage. Subclasses can reach the table and add their own types.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItemMessage

/**
 * Adapter for a list of stream items; a stream item's view type follows its content (see
 * StreamItem.getViewType).
 */
open class StreamAdapter : MultiViewTypeAdapter() {

    /**
     * The property's default getter would compile to getDelegateAdapters() and clash with the
     * override below, so it gets another JVM name.
     */
    @get:JvmName("getStreamDelegateAdapters")
    protected val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
        // Each delegate gets a lambda that reads itemCount at call time, so it sees the adapter's
        // current size rather than the size at construction.
        val default = StreamItemDefaultDelegateAdapter { itemCount }
        put(VIEW_TYPE_TEXT, default)
        put(VIEW_TYPE_PHOTO, default)
        put(VIEW_TYPE_VIDEO, default)
        put(VIEW_TYPE_ACTIVITIES, StreamItemActivitiesDelegateAdapter { itemCount })
        put(VIEW_TYPE_HIGHLIGHTED_TEXT, StreamItemHighlightedTextDelegateAdapter { itemCount })
        put(VIEW_TYPE_BLOCKED, StreamItemBlockedDelegateAdapter { itemCount })
        put(StreamItemMessage.VIEW_TYPE, StreamItemMessageDelegateAdapter())
    }

    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegateAdapters

    companion object {
        /**
         * Counting down from the top of the Int range keeps these types apart from small values
         * such as the message type, 4.
         */
        const val VIEW_TYPE_TEXT = Int.MAX_VALUE
        const val VIEW_TYPE_PHOTO = Int.MAX_VALUE - 1
        const val VIEW_TYPE_VIDEO = Int.MAX_VALUE - 2
        const val VIEW_TYPE_ACTIVITIES = Int.MAX_VALUE - 3
        const val VIEW_TYPE_HIGHLIGHTED_TEXT = Int.MAX_VALUE - 4
        const val VIEW_TYPE_BLOCKED = Int.MAX_VALUE - 5
    }
}
