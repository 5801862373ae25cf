package velrato.android.virtuagym.domain.api.schedule.requestbody

import org.json.JSONObject

/**
 * Body of the join and leave requests of a scheduled event; a reason is only sent when given.
 */
class ScheduleEventJoinRequestBody(reason: String? = null) : JSONObject() {
    init {
        if (reason != null) {
            put("reason", reason)
        }
    }
}
