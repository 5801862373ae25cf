package velrato.android.common.domain.api.userprivacy.request

import com.google.gson.Gson
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.userprivacy.jsonmodel.UserPrivacyJsonModel

/**
 * PUT user/current/privacy: stores the given privacy settings.
 */
class UserPrivacyApiRequestPut(private val userPrivacy: UserPrivacyJsonModel) : ApiRequestPut() {
    override fun getPath(): String = "user/current/privacy"

    override fun buildJsonBody(): JSONObject = JSONObject(Gson().toJson(userPrivacy))
}
