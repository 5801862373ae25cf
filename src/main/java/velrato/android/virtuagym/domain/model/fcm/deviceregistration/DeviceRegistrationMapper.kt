/*
 * Builds the request body that registers this device for push messages from a DeviceRegistration,
 * adding the fixed device type android and the app's package name.
 */
package velrato.android.virtuagym.domain.model.fcm.deviceregistration

import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requestbody.DeviceRegistrationJsonRequestBody
import javax.inject.Inject

class DeviceRegistrationMapper @Inject constructor() {

    /**
     * token and remoteGuid are passed on even when null, and secondaryToken is not sent.
     */
    fun toRequestBody(deviceRegistration: DeviceRegistration) = DeviceRegistrationJsonRequestBody(
        device_type = "android",
        app_id = VelratoAppBase.instance.packageName,
        registration_id = deviceRegistration.token,
        device_registration_guid = deviceRegistration.remoteGuid,
    )
}
