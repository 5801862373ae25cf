package velrato.android.common.domain.api.schedule.jsonmodel

import com.squareup.moshi.JsonClass

/** The external link of a scheduled class, e.g. to an online session. */
@JsonClass(generateAdapter = true)
data class ScheduleEventLinkJsonModelRetroFit(
    val title: String? = null,
    val url: String? = null,
    val is_visible_before_booking: Boolean = false
)
