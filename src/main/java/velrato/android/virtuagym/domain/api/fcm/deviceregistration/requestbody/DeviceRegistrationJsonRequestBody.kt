/*
 * Moshi-serialized request body for device registration, whose snake_case property names serve as
 * JSON keys.
 */
package velrato.android.virtuagym.domain.api.fcm.deviceregistration.requestbody

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceRegistrationJsonRequestBody(
    var device_type: String,
    var app_id: String,
    var registration_id: String?,
    var device_registration_guid: String? = "",
)
