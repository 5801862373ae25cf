/*
 * Holds the heart rate GET response: a list of heart rate entries under "result".
 */
package velrato.android.activity_core.domain.api.activityheartratesession.response

import com.squareup.moshi.JsonClass
import velrato.android.activity_core.domain.api.activityheartratesession.jsonmodel.ActivityHeartRateJsonModel

@JsonClass(generateAdapter = true)
data class ActivityHeartRateGetResponse(var result: List<ActivityHeartRateJsonModel>)
