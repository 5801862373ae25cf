package velrato.android.common.domain.model.usercompact

import java.io.Serializable

/** The few details of another user that lists show: name and picture. */
data class UserCompact(
    val id: Int,
    val username: String?,
    val userImg: String?,
    val email: String?
) : Serializable
