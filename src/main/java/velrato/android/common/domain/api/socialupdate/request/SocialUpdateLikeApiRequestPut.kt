/*
 * Builds the PUT request that likes or unlikes one social update: the path carries the update's
 * remote ID and the JSON body carries the choice.
 */
package velrato.android.common.domain.api.socialupdate.request

import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * @param remoteSocialUpdateId Remote ID of the social update.
 */
internal class SocialUpdateLikeApiRequestPut(val remoteSocialUpdateId: Int, val like: Boolean) : ApiRequestPut() {

    override fun getPath(): String {
        return String.format(Locale.ENGLISH, "update/%s/like", remoteSocialUpdateId)
    }

    override fun buildJsonBody(): JSONObject {
        val jsonBody = JSONObject()

        try {
            // The flag is sent as the number 1 for like and 0 for unlike, not as a JSON boolean.
            jsonBody.put("like", if (like) 1 else 0)
        } catch (e: JSONException) {
            Logger.log(e)
        }

        return jsonBody
    }
}
