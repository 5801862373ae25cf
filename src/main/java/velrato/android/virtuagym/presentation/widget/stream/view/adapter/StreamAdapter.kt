package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.text.TextUtils
import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItemMessage

/**
 * Adapter for a list of stream items, choosing each item's layout from its content.
 */
open class StreamAdapter : MultiViewTypeAdapter() {

    protected val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(VIEW_TYPE_DEFAULT, StreamItemDefaultDelegateAdapter { itemCount })
        put(VIEW_TYPE_ACTIVITIES, StreamItemActivitiesDelegateAdapter { itemCount })
        put(VIEW_TYPE_BLOCKED, StreamItemBlockedDelegateAdapter { itemCount })
        put(VIEW_TYPE_HIGHLIGHTED_TEXT, StreamItemHighlightedTextDelegateAdapter { itemCount })
        put(StreamItemMessage.VIEW_TYPE, StreamItemMessageDelegateAdapter())
    }

    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegateAdapters

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item !is StreamItem) {
            return item.getViewType()
        }
        val socialUpdate = item.socialUpdate
        return when {
            BlockUserInteractor().isMutedUser(socialUpdate.accountId) -> VIEW_TYPE_BLOCKED
            socialUpdate.workoutUpdateEntries.isNotEmpty() -> VIEW_TYPE_ACTIVITIES
            !TextUtils.isEmpty(socialUpdate.highlightedText) -> VIEW_TYPE_HIGHLIGHTED_TEXT
            else -> VIEW_TYPE_DEFAULT
        }
    }

    companion object {
        const val VIEW_TYPE_DEFAULT = 0
        const val VIEW_TYPE_ACTIVITIES = 1
        const val VIEW_TYPE_BLOCKED = 2
        const val VIEW_TYPE_HIGHLIGHTED_TEXT = 3
    }
}
