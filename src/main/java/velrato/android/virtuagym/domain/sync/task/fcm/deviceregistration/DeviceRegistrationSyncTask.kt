/*
 * Sends the locally stored device registration for push messages to the server as one sync step,
 * and stores the guid the server returns. sync runs the work inside runBlocking, wrapped in an Rx
 * Single. It reads the stored registration through dataMapper, then sends a POST when there is no
 * remote guid and a PUT otherwise. A PUT that fails with a client or server error falls back to a
 * POST. Successful responses go through saveRegistrationResponse. The injected fields must be set
 * before the Single is subscribed.
 */
package velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration

import velrato.android.common.extensions.isClientError
import velrato.android.common.extensions.isServerError

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester.DeviceRegistrationRequester
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.response.DeviceRegistrationResponse
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistration

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

import org.json.JSONException

import retrofit2.Response

import rx.Single

class DeviceRegistrationSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var dataMapper: DeviceRegistrationDataMapper

    @Inject
    lateinit var requester: DeviceRegistrationRequester

    @Inject
    lateinit var userDetails: UserDetails

    override fun sync(): Single<Number> {
        return Single.create(Single.OnSubscribe { subscriber ->
            // Blocks until the registration requests are done
            runBlocking {
                val prefs = VelratoAppBase.prefs
                // Only logged-in, non-guest users without coaching features and outside the food
                // tracker app are synced; every other user completes with 0 and no request.
                if (prefs.isLoggedIn && !prefs.isGuest && !userDetails.hasCoachingFeatures && !userDetails.isFoodTrackerApp) {
                    val registration = dataMapper.getDeviceRegistration()
                    val token = registration.token
                    if (token != null) {
                        try {
                            // Without a remote guid the server has never stored this device, so it
                            // is created. With a guid but an empty token nothing is sent, yet the
                            // task still reports 1.
                            if (registration.remoteGuid == null) {
                                addDeviceRegistration(registration)
                            } else if (token.isNotEmpty()) {
                                updateOrAddDeviceRegistration(registration)
                            }
                            // This is also reached when the server rejected the request, because
                            // add and update only log a non-successful status.
                            subscriber.onSuccess(1L)
                        } catch (throwable: Throwable) {
                            // Exceptions thrown by the network call or the mapping are passed to
                            // OnSyncError instead of escaping runBlocking.
                            OnSyncError(subscriber).call(throwable)
                        }
                    } else {
                        // A null token gives 0, while an empty token with a guid gives 1.
                        Logger.log("returned DeviceRegistrationSyncTask, no registration token to sync", null)
                        subscriber.onSuccess(0L)
                    }
                } else {
                    subscriber.onSuccess(0L)
                }
            }
        })
    }

    suspend fun addDeviceRegistration(deviceRegistration: DeviceRegistration) {
        Logger.log("DeviceRegistrationSyncTask executing POST", null)
        val request = requester.deviceRegistrationMapper.toRequestBody(deviceRegistration)
        val response = requester.apiClient.deviceRegistrationApi.post(request)

        if (response.isSuccessful) {
            saveRegistrationResponse(response)
        } else {
            // A failed POST is only logged here, so a retry waits for a later sync run.
            Logger.log(response.message())
        }
    }

    suspend fun updateOrAddDeviceRegistration(deviceRegistration: DeviceRegistration) {
        Logger.log("DeviceRegistrationSyncTask executing PUT", null)
        val request = requester.deviceRegistrationMapper.toRequestBody(deviceRegistration)
        val response = requester.apiClient.deviceRegistrationApi.put(request)

        // A successful PUT response without a body is dropped: nothing is saved, logged or retried.
        if (response.body() != null || !response.isSuccessful) {
            if (response.isSuccessful) {
                saveRegistrationResponse(response)
            } else if (isClientError(response) || isServerError(response)) {
                addDeviceRegistration(deviceRegistration)
            } else {
                Logger.log(response.message())
            }
        }
    }

    fun saveRegistrationResponse(response: Response<DeviceRegistrationResponse>) {
        try {
            val registrationResponse = response.body()
            // A missing body or result leaves the stored registration unchanged.
            val result = registrationResponse?.result
            if (result != null) {
                // The stored registration keeps its token and gets the guid from the response.
                val deviceRegistration = DeviceRegistration(dataMapper.getDeviceRegistration().token, result.device_registration_guid)
                dataMapper.saveDeviceRegistration(deviceRegistration)
            }

        } catch (e: JSONException){
            Logger.log(e)
        }
    }
}
