package velrato.android.common.domain.api.schedule.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleFilterJsonModel

/** The filter options (schedules, activities, instructors, locations) of a club's schedule. */
@JsonClass(generateAdapter = true)
data class ScheduleFilterGetResponse(
    var statuscode: Int = 0,
    var statusmessage: String = "",
    var timestamp: Long = 0,
    var result: ScheduleFilterJsonModel? = null
)
