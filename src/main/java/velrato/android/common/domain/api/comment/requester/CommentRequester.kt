/*
 * Builds and sends the comment requests for a stream item: fetching the comments of an update or
 * message, posting one, and liking or unliking one. Each public method passes a request object to
 * ApiRequester's sendRequest and returns an rx Single. fetchComments also parses the raw body with
 * org.json: an absent or non-array "result" gives an empty list, and a body that is not a JSON
 * object makes the Single fail. Fetching and posting share commentsPath, so both address the same
 * path.
 */
package velrato.android.common.domain.api.comment.requester

import org.json.JSONArray
import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.request.ApiRequestPost
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.comment.Comment
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import java.util.Locale
import javax.inject.Inject

/** Requests on the comments of social updates and messages. */
class CommentRequester @Inject constructor() : ApiRequester() {

    /** The comments of an update or message, in the order of the response's "result" array. */
    fun fetchComments(type: StreamItem.Type, remoteId: Int): Single<List<Comment>> =
        sendRequest(CommentsApiRequestGet(type, remoteId)).map { response ->
            val result = JSONObject(response.body).optJSONArray("result") ?: JSONArray()
            (0 until result.length()).map { toComment(result.getJSONObject(it)) }
        }

    /**
     * Returns the raw response, and the text goes out as the "comment" key of the JSON body.
     */
    fun postComment(type: StreamItem.Type, remoteId: Int, text: String): Single<ApiResponse> =
        sendRequest(CommentApiRequestPost(type, remoteId, text))

    fun likeComment(commentId: Int, like: Boolean): Single<ApiResponse> =
        sendRequest(CommentLikeApiRequestPut(commentId, like))

    /**
     * Missing keys get org.json's opt defaults, 0 for numbers and an empty string for text. An
     * absent or null user_avatar gives null. liked and editable are true only when the number is
     * 1, so {"liked": 2} reads as false.
     */
    private fun toComment(json: JSONObject) = Comment(
        json.optInt("comment_id"),
        json.optString("comment"),
        json.optInt("user_id"),
        json.optString("user_displayname"),
        if (json.isNull("user_avatar")) null else json.optString("user_avatar"),
        json.optLong("timestamp"),
        json.optInt("liked") == 1,
        json.optInt("likes"),
        json.optInt("editable") == 1
    )

    /** "update/{id}/comments" or "message/{id}/comments". */
    class CommentsApiRequestGet(val type: StreamItem.Type, val remoteId: Int) : ApiRequestGet() {
        // Chosen by type, the same way as for the post request.
        override fun getPath(): String = commentsPath(type, remoteId)
    }

    class CommentApiRequestPost(val type: StreamItem.Type, val remoteId: Int, val text: String) : ApiRequestPost() {
        override fun getPath(): String = commentsPath(type, remoteId)
        override fun buildJsonBody(): JSONObject = JSONObject().put("comment", text)
    }

    /** like is sent as the number 1 or 0, as for updates. */
    class CommentLikeApiRequestPut(val commentId: Int, val like: Boolean) : ApiRequestPut() {
        override fun getPath(): String = String.format(Locale.ENGLISH, "comment/%s/like", commentId)
        override fun buildJsonBody(): JSONObject = JSONObject().put("like", if (like) 1 else 0)
    }

    companion object {
        /**
         * Only MESSAGE gets the message path and every other type gets the update path: remoteId
         * 42 gives "message/42/comments" for MESSAGE and "update/42/comments" otherwise.
         */
        fun commentsPath(type: StreamItem.Type, remoteId: Int): String = String.format(Locale.ENGLISH,
            if (type == StreamItem.Type.MESSAGE) "message/%s/comments" else "update/%s/comments", remoteId)
    }
}
