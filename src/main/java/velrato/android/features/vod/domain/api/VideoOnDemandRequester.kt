/*
 * Fetches the video catalogue in two calls: a client-credentials token from the auth client, then
 * the video list sent with that token as a Bearer header. Both API clients are built lazily, on
 * first use, from the same Retrofit setup, so platformUrl must be injected before either call. A
 * failed status or a missing body yields an empty list, but exceptions thrown by the calls
 * themselves are not caught here.
 */
package velrato.android.features.vod.domain.api

import velrato.android.common.domain.url.PlatformUrl
import velrato.android.features.vod.domain.api.client.VideoOnDemandApiClient
import velrato.android.features.vod.domain.api.client.VideoOnDemandAuthApiClient
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandVideoJsonModel
import velrato.android.networking.factory.RetrofitFactory
import javax.inject.Inject
import retrofit2.Retrofit

class VideoOnDemandRequester @Inject constructor() {

    @Inject lateinit var platformUrl: PlatformUrl

    /**
     * Each client is created once, on first access, and reads platformUrl at that moment.
     */
    private val apiClient: VideoOnDemandApiClient by lazy { createApiClient() }
    private val authApiClient: VideoOnDemandAuthApiClient by lazy { createAuthApiClient() }

    private suspend fun getAuthToken(): String? {
        val response = authApiClient.getToken(
            "client_credentials",
            "fodeapi",
            "YOUR_CLIENT_ID",
            "YOUR_CLIENT_SECRET"
        )
        // Null on a non-success status or an absent body or token; getVideos turns this into an
        // empty list.
        return if (response.isSuccessful) response.body()?.access_token else null
    }

    suspend fun getVideos(): List<VideoOnDemandVideoJsonModel> {
        val token = getAuthToken() ?: return emptyList()
        val response = apiClient.getVideos("Bearer $token")
        // An absent results field also gives an empty list, so callers cannot tell an empty
        // catalogue from a failure.
        return if (response.isSuccessful) response.body()?.results ?: emptyList() else emptyList()
    }

    // The catalogue's service, under the platform host.
    private fun retrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(platformUrl.apiUrl + "/vod/")
        .client(RetrofitFactory.createOkHttpClient().build())
        .addConverterFactory(RetrofitFactory.provideMoshiConverterFactory())
        .build()

    /**
     * Each factory calls retrofit() again, so the two clients share the same settings but not the
     * Retrofit instance or HTTP client.
     */
    private fun createApiClient(): VideoOnDemandApiClient = retrofit().create(VideoOnDemandApiClient::class.java)

    private fun createAuthApiClient(): VideoOnDemandAuthApiClient = retrofit().create(VideoOnDemandAuthApiClient::class.java)
}
