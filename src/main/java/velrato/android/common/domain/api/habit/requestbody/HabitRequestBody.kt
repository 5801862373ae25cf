package velrato.android.common.domain.api.habit.requestbody

import com.squareup.moshi.JsonClass

/** A new habit to store, with its preferred days as the habits service sends them; timestamp_start is in Unix seconds. */
@JsonClass(generateAdapter = true)
data class HabitRequestBody(
    val name: String?,
    val habit_type: String?,
    val daily_goal: Float?,
    val enabled: Int,
    val version: Int,
    val timestamp_start: Long,
    val preferred_days: String
)
