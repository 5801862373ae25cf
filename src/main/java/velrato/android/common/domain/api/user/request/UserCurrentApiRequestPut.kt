/*
 * PUTs to the same "user/current" path the GET reads; the body is built anew from the given
 * request body's toJson on each buildJsonBody call.
 */
package velrato.android.common.domain.api.user.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.user.requestbody.UserCurrentJsonRequestBody

/** Stores the changed fields of the signed-in user. */
class UserCurrentApiRequestPut(private val body: UserCurrentJsonRequestBody) : ApiRequestPut() {
    override fun getPath(): String = "user/current"
    override fun buildJsonBody(): JSONObject = body.toJson()
}
