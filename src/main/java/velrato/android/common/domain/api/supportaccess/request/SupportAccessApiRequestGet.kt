package velrato.android.common.domain.api.supportaccess.request

import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale

/** Whether support staff may currently act as the user, and until when. */
class SupportAccessApiRequestGet(val userId: Int) : ApiRequestGet() {
    override fun getPath(): String = String.format(Locale.ENGLISH, "user/%d/support_access", userId)
}
