package velrato.android.common.domain.api.socialupdate.request

import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale

/**
 * @param remoteId Remote ID of the social update.
 */
internal class SocialUpdateApiRequestGet(val remoteId: Long) : ApiRequestGet() {

    override fun getPath(): String {
        // Relative path; for example remoteId 42 gives "update/42".
        return String.format(Locale.ENGLISH, "update/%s", remoteId)
    }
}
