/*
 * Retrofit interface for device registration. POST and PUT send the same JSON body to the same
 * path and both parse the reply as DeviceRegistrationResponse. Because they return Response, an
 * HTTP error status comes back as a value rather than thrown.
 */
package velrato.android.virtuagym.domain.api.fcm.deviceregistration.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requestbody.DeviceRegistrationJsonRequestBody
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.response.DeviceRegistrationResponse

interface DeviceRegistrationApiClient {

    @POST("device/registration")
    suspend fun post(@Body body: DeviceRegistrationJsonRequestBody): Response<DeviceRegistrationResponse>

    @PUT("device/registration")
    suspend fun put(@Body body: DeviceRegistrationJsonRequestBody): Response<DeviceRegistrationResponse>
}
