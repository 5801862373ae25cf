package velrato.android.common.domain.api.schedule.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.schedule.jsonmodel.SchedeleEventJsonModelRetroFit

/** The schedule events of a club within a range of days. */
@JsonClass(generateAdapter = true)
data class ScheduleEventsGetResponse(
    var statuscode: Int = 0,
    var statusmessage: String = "",
    var result_count: Long = 0,
    var timestamp: Long = 0,
    var result: List<SchedeleEventJsonModelRetroFit>? = null
)
