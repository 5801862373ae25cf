package velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester

import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistrationMapper
import javax.inject.Inject

/**
 * Holds what the device registration requests need: the API client and the request body mapper.
 */
class DeviceRegistrationRequester @Inject constructor() {

    @Inject
    lateinit var deviceRegistrationMapper: DeviceRegistrationMapper

    @Inject
    lateinit var apiClient: FitnessApiClient
}
