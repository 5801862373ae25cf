package velrato.android.common.domain.api.usersettings.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.request.ApiRequestPut

/** The signed-in user's settings (notifications and the like). */
class UserSettingsApiRequestGet : ApiRequestGet() {
    override fun getPath(): String = "user/current/settings"
}

/** Stores the signed-in user's settings. */
class UserSettingsApiRequestPut(private val body: JSONObject) : ApiRequestPut() {
    override fun getPath(): String = "user/current/settings"
    override fun buildJsonBody(): JSONObject = body
}
