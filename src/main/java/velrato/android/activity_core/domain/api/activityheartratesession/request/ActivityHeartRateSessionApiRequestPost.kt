/*
 * Builds the POST request that sends an activity's heart rate data. The path comes from the body's
 * remote ID and the primary club preference, and the body object itself is sent as the JSON.
 */
package velrato.android.activity_core.domain.api.activityheartratesession.request

import android.net.Uri
import velrato.android.activity_core.domain.api.activityheartratesession.requestbody.ActivityHeartRateSessionJsonRequestBody
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequestPost
import org.json.JSONObject

class ActivityHeartRateSessionApiRequestPost(val requestBody: ActivityHeartRateSessionJsonRequestBody) : ApiRequestPost() {

    override fun getPath(): String {
        val path = "activity/" + requestBody.activityRemoteId + "/heart_rate"
        val clubId = VelratoAppBase.prefs.primaryClubId
        // For example, remote ID 42 and club 7 give "activity/42/heart_rate?act_as_club=7", with
        // the value URL-encoded by the Uri builder.
        return Uri.parse(path).buildUpon().appendQueryParameter("act_as_club", clubId.toString()).build().toString()
    }

    override fun buildJsonBody(): JSONObject {
        return requestBody
    }
}
