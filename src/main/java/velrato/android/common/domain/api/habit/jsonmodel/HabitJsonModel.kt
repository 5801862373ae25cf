package velrato.android.common.domain.api.habit.jsonmodel

import com.squareup.moshi.JsonClass

/** A habit as the habits service sends it; timestamps are Unix seconds. */
@JsonClass(generateAdapter = true)
data class HabitJsonModel(
    val guid: String? = null,
    val user_id: Long = 0,
    val habit_type: String = "",
    val enabled: Boolean = true,
    val daily_goal: Float = 0f,
    val preferred_days: String = "",
    val timestamp_start: Long = 0,
    val timestamp_edit: Long = 0
)
