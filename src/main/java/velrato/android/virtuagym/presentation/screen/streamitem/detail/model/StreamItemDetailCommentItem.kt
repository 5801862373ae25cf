package velrato.android.virtuagym.presentation.screen.streamitem.detail.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailAdapter

/**
 * One comment below a stream item; like state and count change when the user taps like.
 */
class StreamItemDetailCommentItem(
        val commentId: Int,
        val text: String,
        val userId: Int,
        val userName: String,
        val avatar: String?,
        val timestamp: Long,
        var isLiked: Boolean,
        var likeCount: Int,
        val isEditable: Boolean,
        val isBlocked: Boolean,
        val isStaff: Boolean = false
) : ListItem {

    override fun getItemId(): Long = commentId.toLong()

    override fun getViewType(): Int = StreamItemDetailAdapter.ITEM_TYPE_COMMENT
}
