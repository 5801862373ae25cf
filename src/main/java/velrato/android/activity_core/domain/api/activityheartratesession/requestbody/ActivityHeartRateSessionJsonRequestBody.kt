/*
 * Builds the upload body for an activity's heart rate session. The session's heart rates are
 * serialized by HeartRateJsonParser into "tracked_device_json_data", and the activity's remote id
 * is exposed beside the body.
 */
package velrato.android.activity_core.domain.api.activityheartratesession.requestbody

import org.json.JSONException
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.common.domain.api.JsonObject
import velrato.android.logging.Logger

class ActivityHeartRateSessionJsonRequestBody(session: ActivityHeartRateSession, heartRateJsonParser: HeartRateJsonParser) : JsonObject() {

    val activityRemoteId: Long? = session.activityRemoteId

    init {
        try {
            put("tracked_device_json_data", heartRateJsonParser.toJson(session.heartRates))
        } catch (e: JSONException) {
            Logger.log(e)
        }
    }
}
