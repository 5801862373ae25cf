/*
 * PUT request that sends a plan instance body, either to create a plan instance or to update an
 * existing one.
 */
package velrato.android.activity_core.domain.api.planinstance.request

import android.net.Uri
import org.json.JSONObject
import velrato.android.activity_core.domain.api.planinstance.requestbody.PlanInstanceJsonRequestBody
import velrato.android.common.data.api.request.ApiRequestPut

/** Creates a plan instance (id 0) or updates the one with the given remote id. */
class PlanInstanceApiRequestPut(
    private val requestBody: PlanInstanceJsonRequestBody,
    private val planInstanceId: Long
) : ApiRequestPut() {

    override fun getPath(): String {
        val builder = Uri.parse("plan/instance").buildUpon()
        // Ids of 0 or below keep the path plan/instance and so create a plan instance; id 42 gives
        // plan/instance/42 and updates that one.
        if (planInstanceId > 0) {
            builder.appendPath(planInstanceId.toString())
        }
        return builder.build().toString()
    }

    /**
     * The body object is returned as it is, not copied.
     */
    override fun buildJsonBody(): JSONObject = requestBody
}
