package velrato.android.virtuagym.domain.api.schedule.request

import android.net.Uri
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

/**
 * One action on a club event. Example: event guid "abc" in club 3 with action "join" gives
 * club/3/event/abc/join.
 */
open class ScheduleEventApiRequestPut(
    private val eventGuid: String,
    private val clubId: Long,
    private val action: String,
    private val requestBody: ScheduleEventJoinRequestBody
) : ApiRequestPut() {

    override fun getPath(): String = Uri.parse("club").buildUpon()
        .appendPath(clubId.toString())
        .appendPath("event")
        .appendPath(eventGuid)
        .appendPath(action)
        .build()
        .toString()

    override fun buildJsonBody(): JSONObject = requestBody
}
