/*
 * Page of activities with its count; keys absent from the JSON fall back to an empty list and 0.
 */
package velrato.android.activity_core.domain.api.activity.response

import com.squareup.moshi.JsonClass
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel

@JsonClass(generateAdapter = true)
data class ActivityGetResponse(var result: List<ActivityJsonModel> = emptyList(), var result_count: Int = 0)
