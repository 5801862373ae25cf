package velrato.android.activity_core.domain.api.activityheartratesession.jsonmodel

/** A heart rate session of an activity; the heart rates are a JSON string. */
data class ActivityHeartRateJsonModel(var tracked_device_json_data: String? = null)
