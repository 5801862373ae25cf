/*
 * Builds the JSON body for creating or updating a plan instance. Plan and user ids go through
 * putLongIfPositive, and the start and end timestamps are sent in seconds.
 */
package velrato.android.activity_core.domain.api.planinstance.requestbody

import org.json.JSONException
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.domain.api.JsonObject
import velrato.android.logging.Logger

class PlanInstanceJsonRequestBody(planInstance: PlanInstance) : JsonObject() {

    init {
        try {
            putLongIfPositive("plan_id", planInstance.planDefinitionRemoteId)
            putLongIfPositive("user_id", planInstance.userId)
            put("start_date", planInstance.startTimestamp.toSeconds())
            put("end_date", planInstance.endTimestamp.toSeconds())
        } catch (e: JSONException) {
            Logger.log(e)
        }
    }
}
