package velrato.android.common.domain.api.comment.requester

import velrato.android.common.data.api.requester.ApiRequester
import javax.inject.Inject

/** Requests on the comments of social updates and messages. */
class CommentRequester @Inject constructor() : ApiRequester()
