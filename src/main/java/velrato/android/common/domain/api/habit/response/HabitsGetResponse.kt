package velrato.android.common.domain.api.habit.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.habit.jsonmodel.HabitJsonModel

/** A page of habits changed after the requested time. */
@JsonClass(generateAdapter = true)
data class HabitsGetResponse(
    val data: List<HabitJsonModel> = emptyList(),
    val meta: Meta = Meta(),
    val timestamp: Long = 0
) {
    /** Paging of the response. */
    @JsonClass(generateAdapter = true)
    data class Meta(
        val page: Int = 1,
        val limit: Int = 0,
        val total: Int = 0,
        val has_more: Boolean = false
    )
}
