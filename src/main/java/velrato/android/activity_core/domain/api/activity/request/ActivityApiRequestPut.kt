/*
 * Describes the request that updates an existing activity, which is addressed by
 * activityInstanceId as a path segment. The query carries the acting club and the user's distance
 * and weight unit preferences, read from the shared prefs each time getPath runs. The body is the
 * given ActivityJsonRequestBody, returned unchanged.
 */
package velrato.android.activity_core.domain.api.activity.request

import android.net.Uri
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonRequestBody
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import org.json.JSONObject

class ActivityApiRequestPut(
    private var requestBody: ActivityJsonRequestBody,
    private val activityInstanceId: Long
) : ApiRequestPut() {

    override fun getPath(): String {
        return Uri.parse("activity")
            .buildUpon()
            .appendPath(activityInstanceId.toString())
            .appendQueryParameter("act_as_club", VelratoAppBase.prefs.primaryClubId.toString())
            .appendQueryParameter("distance_unit_type", if (VelratoAppBase.prefs.isMetric()) DistanceUnit.KM.initial else DistanceUnit.MILES.initial)
            .appendQueryParameter("weight_unit_type", if (VelratoAppBase.prefs.isWeightMetric()) WeightUnit.KG.initial else WeightUnit.LBS.initial)
            .build()
            .toString()
    }

    /**
     * Create a JsonObject for the body of the request
     */
    override fun buildJsonBody(): JSONObject {
        return requestBody
    }
}
