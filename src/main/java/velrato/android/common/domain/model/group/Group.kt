package velrato.android.common.domain.model.group

/** A community group. [isAdmin] marks groups the user manages. */
data class Group(
    val id: Int,
    val name: String?,
    val imageUrl: String?,
    val description: String? = null,
    val memberCount: Int = 0,
    val isMember: Boolean = false,
    val isAdmin: Boolean = false,
    val canPost: Boolean = false
) {
    fun canManageGroup(): Boolean = isAdmin
}
