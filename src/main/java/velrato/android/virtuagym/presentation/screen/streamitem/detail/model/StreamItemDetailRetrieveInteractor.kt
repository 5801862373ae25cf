/*
 * Holds the injected repositories, requesters and block-user check that the stream item detail
 * screen needs, plus the Rx functions that shape its data. UpdateSocialUpdateLocally stores a
 * fetched social update through ReplaceSocialUpdates and then re-emits it. MergeIntoResult
 * combines a social update with its comments into a Result of list items. The current stream item
 * is shared state kept in streamItem, which hasComments and StreamItemDetailRetrieveRemoteFunc
 * both read.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.model

import velrato.android.common.domain.api.comment.requester.CommentRequester
import velrato.android.common.domain.api.message.requester.MessageRequester
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.domain.db.socialupdate.SocialUpdateRepository
import velrato.android.common.domain.model.comment.Comment
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper
import velrato.android.virtuagym.domain.db.socialupdate.operation.ReplaceSocialUpdates
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import javax.inject.Inject
import rx.Single
import rx.functions.Func1
import rx.functions.Func2

class StreamItemDetailRetrieveInteractor @Inject constructor() {
    @Inject lateinit var socialUpdateRepository: SocialUpdateRepository

    @Inject lateinit var socialUpdateDataMapper: SocialUpdateDataMapper

    @Inject lateinit var socialUpdateRequester: SocialUpdateRequester

    @Inject lateinit var messageRequester: MessageRequester

    @Inject lateinit var commentRequester: CommentRequester

    @Inject lateinit var blockUserInteractor: BlockUserInteractor

    /**
     * Null until assigned; hasComments returns false while it is null, but
     * StreamItemDetailRetrieveRemoteFunc dereferences it with !!, so it must be set before that
     * function runs.
     */
    var streamItem: StreamItem? = null

    fun hasComments(): Boolean {
        // True only when the count is known and positive: a null count or 0 gives false, and 3
        // gives true. The !! calls are reached only after the null checks on the left of &&.
        return streamItem?.socialUpdate?.nrOfComments != null && streamItem!!.socialUpdate.nrOfComments!! > 0
    }

    inner class Result(val listItems: List<ListItem>, val socialUpdate: SocialUpdate)

    inner class UpdateSocialUpdateLocally : Func1<SocialUpdate, Single<SocialUpdate>> {
        override fun call(remoteSocialUpdate: SocialUpdate): Single<SocialUpdate> {
            // The value from the replace operation is discarded, and map re-emits the remote
            // update so the chain keeps emitting a SocialUpdate once the replace has produced its
            // value.
            return ReplaceSocialUpdates(listOf(remoteSocialUpdate)).toSingle().map { remoteSocialUpdate }
        }
    }

    inner class MergeIntoResult : Func2<SocialUpdate, List<Comment>, Result> {
        override fun call(socialUpdate: SocialUpdate, comments: List<Comment>): Result {
            val listItems = mutableListOf<ListItem>()
            // The social update itself is always the first list item, so comment rows start at
            // index 1.
            listItems.add(StreamItem(socialUpdate, false, true, true, true))

            // When comments are disabled, the list holds only that first item and commentCount is
            // left unchanged, even if comments were passed in.
            if (socialUpdate.commentsEnabled) {
                // This overwrites commentCount on the passed-in SocialUpdate with the number of
                // fetched comments; for example, 4 comments set it to 4.
                socialUpdate.commentCount = comments.size
                for (comment in comments) {
                    // Each comment becomes one row in input order, and the blocked flag is looked
                    // up separately for each comment's author.
                    listItems.add(StreamItemDetailCommentItem(
                            comment.commentId,
                            comment.text,
                            comment.userId,
                            comment.userDisplayName,
                            comment.userAvatarUrl,
                            comment.timestamp,
                            comment.liked,
                            comment.likeCount,
                            comment.editable,
                            blockUserInteractor.isUserBlocked(comment.userId))
                    )
                }
            }
            return Result(listItems, socialUpdate)
        }
    }

}
