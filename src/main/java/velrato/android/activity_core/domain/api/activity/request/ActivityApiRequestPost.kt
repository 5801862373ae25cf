/*
 * Describes the request that creates an activity. The path is the bare activity endpoint plus
 * act_as_club from the stored primary club id, and the body is the given ActivityJsonRequestBody.
 */
package velrato.android.activity_core.domain.api.activity.request

import android.net.Uri
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonRequestBody
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequestPut
import org.json.JSONObject

class ActivityApiRequestPost(
        private val requestBody: ActivityJsonRequestBody
) : ApiRequestPut() {

    override fun getPath(): String {
        return Uri.parse("activity")
                .buildUpon()
                .appendQueryParameter("act_as_club", VelratoAppBase.prefs.primaryClubId.toString())
                .build().toString()
    }

    /**
     * Create a JsonObject for the body of the request
     */
    override fun buildJsonBody(): JSONObject {
        // The body already extends a JSON object type, so it is returned as it is, with no copy or
        // conversion.
        return requestBody
    }
}
