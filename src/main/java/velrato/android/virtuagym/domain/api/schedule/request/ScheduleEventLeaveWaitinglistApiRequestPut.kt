package velrato.android.virtuagym.domain.api.schedule.request

import android.net.Uri
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

/**
 * Example: event guid "abc" in club 3 gives club/3/event/abc/leave_waitinglist.
 */
class ScheduleEventLeaveWaitinglistApiRequestPut(
    private val eventGuid: String,
    private val clubId: Long,
    private val requestBody: ScheduleEventJoinRequestBody
) : ApiRequestPut() {

    override fun getPath(): String = Uri.parse("club").buildUpon()
        .appendPath(clubId.toString())
        .appendPath("event")
        .appendPath(eventGuid)
        .appendPath("leave_waitinglist")
        .build()
        .toString()

    override fun buildJsonBody(): JSONObject = requestBody
}
