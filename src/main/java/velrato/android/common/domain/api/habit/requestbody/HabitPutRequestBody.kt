package velrato.android.common.domain.api.habit.requestbody

import com.squareup.moshi.JsonClass

/** The changed enabled state of a habit; timestamp_edit is in seconds. */
@JsonClass(generateAdapter = true)
data class HabitPutRequestBody(
    val enabled: Int,
    val version: Int,
    val timestamp_edit: Long
)
