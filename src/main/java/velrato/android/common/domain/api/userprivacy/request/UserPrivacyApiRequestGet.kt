package velrato.android.common.domain.api.userprivacy.request

import velrato.android.common.data.api.request.ApiRequestGet

/**
 * GET user/current/privacy: the logged-in user's privacy settings.
 */
class UserPrivacyApiRequestGet : ApiRequestGet() {
    override fun getPath(): String = "user/current/privacy"
}
