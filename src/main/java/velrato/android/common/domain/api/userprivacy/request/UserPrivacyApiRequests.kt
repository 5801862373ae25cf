/*
 * Both requests use "user/current/privacy": the GET reads the settings, and the PUT sends the
 * given model's toJson, rebuilt on each buildJsonBody call.
 */
package velrato.android.common.domain.api.userprivacy.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.userprivacy.jsonmodel.UserPrivacyJsonModel

/** The signed-in user's privacy settings. */
class UserPrivacyApiRequestGet : ApiRequestGet() {
    override fun getPath(): String = "user/current/privacy"
}

/** Stores the signed-in user's privacy settings. */
class UserPrivacyApiRequestPut(private val privacy: UserPrivacyJsonModel) : ApiRequestPut() {
    override fun getPath(): String = "user/current/privacy"
    override fun buildJsonBody(): JSONObject = privacy.toJson()
}
