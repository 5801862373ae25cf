package velrato.android.common.domain.api.habit.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.habit.jsonmodel.HabitJsonModel

/** The stored habit, with the guid the server gave it. */
@JsonClass(generateAdapter = true)
data class HabitPostResponse(
    val data: HabitJsonModel = HabitJsonModel(),
    val timestamp: Long = 0
)
