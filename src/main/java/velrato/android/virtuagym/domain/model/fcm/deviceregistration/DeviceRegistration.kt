package velrato.android.virtuagym.domain.model.fcm.deviceregistration

/**
 * The Firebase registration token of this device and the guid the server gave its registration.
 */
data class DeviceRegistration(var token: String?, var remoteGuid: String?) {
    /** A second push token of the device, when it has one. */
    var secondaryToken: String? = null
}
