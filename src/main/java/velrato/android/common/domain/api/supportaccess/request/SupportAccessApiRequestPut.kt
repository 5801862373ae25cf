package velrato.android.common.domain.api.supportaccess.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import java.util.Locale

/** Grants ([granted] true) or revokes support staff's access to the user's account. */
class SupportAccessApiRequestPut(val userId: Int, val granted: Boolean) : ApiRequestPut() {

    override fun getPath(): String = String.format(Locale.ENGLISH, "user/%d/support_access", userId)

    override fun buildJsonBody(): JSONObject = JSONObject().put("granted", if (granted) 1 else 0)
}
