package velrato.android.activity_core.domain.api.activityheartratesession.jsonmodel

import com.squareup.moshi.JsonClass

/** A heart rate session of an activity; the heart rates are a JSON string. */
@JsonClass(generateAdapter = true)
data class ActivityHeartRateJsonModel(var tracked_device_json_data: String? = null)
