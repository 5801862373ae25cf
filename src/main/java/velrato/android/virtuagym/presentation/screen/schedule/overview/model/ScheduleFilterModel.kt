/*
 * Holds the four id lists that a schedule filter selects by, optionally filled from a query-style
 * string. For example, "event_types=4,x&activity_ids=9" yields scheduleCategoryIds [4] and
 * activityIds [9]. hasFilters reports whether any of the four lists is non-empty.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import velrato.android.logging.Logger
import java.io.Serializable

class ScheduleFilterModel(
    val constructedParameters: String? = null
) : Serializable {

    var scheduleCategoryIds: List<Long> = listOf()
    var activityIds: List<Long> = listOf()
    var instructorMemberIds: List<Long> = listOf()
    var locationIds: List<Long> = listOf()

    init {
        if (!constructedParameters.isNullOrEmpty()) {
            try {
                // first, convert string to map.
                val replacementMap = mutableMapOf<String, List<String>>()
                // Each pair must contain "=". A pair without it throws inside this try, and since
                // the lists are assigned only after the whole map is built, all of them then stay
                // empty and the string is logged. A repeated key keeps its last value.
                constructedParameters.split("&").forEach {
                    val onlyValuePart = it.split("=")
                    val value = onlyValuePart[1].split(",")
                    replacementMap[onlyValuePart[0]] = value
                }

                // then convert it to the filter id lists.
                replacementMap.forEach { (key, value) ->
                    val finalValue = value.mapNotNull { string ->
                        try {
                            // Non-numeric entries are dropped one by one instead of failing the
                            // whole key.
                            string.toLong()
                        } catch (e: NumberFormatException) {
                            null
                        }
                    }
                    // Only these three keys are read and all other keys are ignored, so
                    // locationIds is never filled from the string.
                    when (key) {
                        "event_types" -> scheduleCategoryIds = finalValue
                        "activity_ids" -> activityIds = finalValue
                        "instructor_member_ids" -> instructorMemberIds = finalValue
                    }
                }
            } catch (throwable: Throwable) {
                Logger.log("Incorrect schedule filter parameters : $constructedParameters")
            }
        }
    }

    fun hasFilters() =
        scheduleCategoryIds.isNotEmpty() ||
                activityIds.isNotEmpty() ||
                instructorMemberIds.isNotEmpty() ||
                locationIds.isNotEmpty()

    companion object
}
