package velrato.android.common.domain.api.schedule.jsonmodel

import com.squareup.moshi.JsonClass

/** An instructor of a scheduled class, as the schedule API sends it. */
@JsonClass(generateAdapter = true)
data class ScheduleEventInstructorJsonModel(
    val user_id: Int = 0,
    val member_id: Int = 0,
    val name: String? = null,
    val picture: String? = null
)
