package velrato.android.common.domain.model.comment

/** A comment on a social update or message. timestamp is in Unix seconds. */
data class Comment(
    val commentId: Int = 0,
    val text: String = "",
    val userId: Int = 0,
    val userDisplayName: String = "",
    val userAvatarUrl: String? = null,
    val timestamp: Long = 0,
    val liked: Boolean = false,
    val likeCount: Int = 0,
    val editable: Boolean = false
)
