/*
 * Requests the fixed path "user/current"; it has no state, so every instance is the same.
 */
package velrato.android.common.domain.api.user.request

import velrato.android.common.data.api.request.ApiRequestGet

/** The signed-in user's profile. */
class UserCurrentApiRequestGet : ApiRequestGet() {
    override fun getPath(): String = "user/current"
}
