package velrato.android.virtuagym.presentation.screen.userlist.model

/**
 * One user row; callers pass it around as Gson JSON, so it holds plain fields only.
 */
data class UserListItem(
        val remoteId: Int,
        val fullName: String?,
        val imageUrl: String?
)
