package velrato.android.common.domain.api.club.request

import velrato.android.common.data.api.request.ApiRequestGet

/** The clubs the signed-in user is a member of. */
class UserClubsApiRequestGet : ApiRequestGet() {
    override fun getPath(): String = "user/current/clubs"
}
