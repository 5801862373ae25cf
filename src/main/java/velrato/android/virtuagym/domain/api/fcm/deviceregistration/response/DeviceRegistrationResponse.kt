/*
 * Reply to a registration call. Only statuscode is required, and the registration guid arrives
 * inside the optional nested Result.
 */
package velrato.android.virtuagym.domain.api.fcm.deviceregistration.response

import com.squareup.moshi.JsonClass

/**
 * Property names match the JSON keys exactly.
 */
@JsonClass(generateAdapter = true)
data class DeviceRegistrationResponse(
    var statuscode: Int,
    var statusmessage: String?,
    var result: Result?,
) {
    @JsonClass(generateAdapter = true)
    data class Result(var device_registration_guid: String?)
}
