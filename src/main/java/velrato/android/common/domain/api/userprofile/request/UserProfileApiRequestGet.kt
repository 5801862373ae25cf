/*
 * Builds the relative path of one user's profile; for example, remoteId 42 gives
 * "user/42/profile".
 */
package velrato.android.common.domain.api.userprofile.request

import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale

/** The public profile of one user. */
class UserProfileApiRequestGet(val remoteId: Int) : ApiRequestGet() {
    override fun getPath(): String = String.format(Locale.ENGLISH, "user/%s/profile", remoteId)
}
