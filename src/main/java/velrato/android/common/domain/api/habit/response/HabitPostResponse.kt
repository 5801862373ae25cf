package velrato.android.common.domain.api.habit.response

import com.squareup.moshi.JsonClass

/** The stored habit, with the guid the server gave it. */
@JsonClass(generateAdapter = true)
data class HabitPostResponse(
    val data: Data = Data(),
    val timestamp: Long = 0
) {
    /** The part of the stored habit that the app reads. */
    @JsonClass(generateAdapter = true)
    data class Data(val guid: String? = null)
}
