package velrato.android.common.domain.api.schedule.jsonmodel

/** What the club's schedule can be filtered on, as the schedule API sends it; names are the JSON keys. */
data class ScheduleFilterJsonModel(
    val activities: List<Activity> = emptyList(),
    val instructors: List<Instructor> = emptyList(),
    val locations: List<Location> = emptyList(),
    val schedules: List<Schedule> = emptyList()
) {
    data class Activity(val activity_id: Long = 0L)
    data class Instructor(val member_id: Long = 0L, val name: String = "", val picture: String? = null)
    data class Location(val id: Int = 0, val name: String = "")
    data class Schedule(val schedule_id: Long = 0L, val name: String = "", val deleted: Int = 0)
}
