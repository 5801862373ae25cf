/*
 * Exposes three Retrofit API interfaces that share one Retrofit instance, which the injected
 * factory builds on first use. Each API property is lazy, so both the Retrofit instance and that
 * interface's proxy are created only when the property is first read.
 */
package velrato.android.virtuagym.domain.api

import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.virtuagym.domain.api.clubevent.client.ClubEventApiClient
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.client.DeviceRegistrationApiClient
import velrato.android.virtuagym.domain.api.notification.client.NotificationApiClient

import javax.inject.Inject

import retrofit2.Retrofit

class FitnessApiClient @Inject constructor() {

    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /**
     * This lazy block reads monolithRetrofitFactory, so reading any API property before injection
     * throws UninitializedPropertyAccessException.
     */
    private val monolithRetroFit: Retrofit by lazy { monolithRetrofitFactory.createRetrofit() }

    val clubEventApi: ClubEventApiClient by lazy {
        monolithRetroFit.create(ClubEventApiClient::class.java)
    }

    val deviceRegistrationApi: DeviceRegistrationApiClient by lazy {
        monolithRetroFit.create(DeviceRegistrationApiClient::class.java)
    }

    val notificationApi: NotificationApiClient by lazy {
        monolithRetroFit.create(NotificationApiClient::class.java)
    }
}
