package velrato.android.common.domain.api.schedule.jsonmodel

import com.squareup.moshi.JsonClass

/** What the club's schedule can be filtered on, as the schedule API sends it; names are the JSON keys. */
@JsonClass(generateAdapter = true)
data class ScheduleFilterJsonModel(
    val activities: List<Activity> = emptyList(),
    val instructors: List<Instructor> = emptyList(),
    val locations: List<Location> = emptyList(),
    val schedules: List<Schedule> = emptyList()
) {
    @JsonClass(generateAdapter = true)
    data class Activity(val activity_id: Long = 0L)
    @JsonClass(generateAdapter = true)
    data class Instructor(val member_id: Long = 0L, val name: String = "", val picture: String? = null)
    @JsonClass(generateAdapter = true)
    data class Location(val id: Int = 0, val name: String = "")
    @JsonClass(generateAdapter = true)
    data class Schedule(val schedule_id: Long = 0L, val name: String = "", val deleted: Int = 0)
}
