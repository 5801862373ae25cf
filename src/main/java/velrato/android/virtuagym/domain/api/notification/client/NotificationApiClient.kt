/*
 * Retrofit GET for notifications. It sends syncFrom as the sync_from query parameter and returns
 * the raw Response, which the caller must check.
 */
package velrato.android.virtuagym.domain.api.notification.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.virtuagym.domain.api.notification.response.NotificationGetResponse

interface NotificationApiClient {

    @GET("notification")
    suspend fun get(@Query("sync_from") syncFrom: Long): Response<NotificationGetResponse>
}
