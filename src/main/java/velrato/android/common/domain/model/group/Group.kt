package velrato.android.common.domain.model.group

/** A community group as the group requests answer it. */
data class Group(
    val id: Int,
    val name: String,
    val imageUrl: String?,
    val description: String?,
    val isMember: Boolean,
    val memberCount: Int,
    val canPost: Boolean
) {
    /** A member can manage what the group shows in the member's own lists. */
    fun canManageGroup(): Boolean = isMember
}
