package velrato.android.common.domain.api.clubmember.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPost

/** Adds a member to club [clubId]; [body] is the member's JSON (a JSONObject or its text). */
class ClubMemberApiRequestPost(val clubId: Any?, private val body: Any?) : ApiRequestPost() {

    override fun getPath(): String = "club/$clubId/member"

    override fun buildJsonBody(): JSONObject = ClubMemberJson.toJson(body)
}

/** Turns a request body given as JSONObject, a map, JSON text or an object with toJson() into JSON. */
internal object ClubMemberJson {
    fun toJson(body: Any?): JSONObject = when (body) {
        null -> JSONObject()
        is JSONObject -> body
        is Map<*, *> -> JSONObject(body)
        else -> try {
            val toJson = body.javaClass.methods.firstOrNull { it.name == "toJson" && it.parameterCount == 0 }
            when (val result = toJson?.invoke(body)) {
                is JSONObject -> result
                null -> JSONObject(body.toString())
                else -> JSONObject(result.toString())
            }
        } catch (e: Exception) {
            throw IllegalArgumentException("Club member body could not be converted to JSON", e)
        }
    }
}
