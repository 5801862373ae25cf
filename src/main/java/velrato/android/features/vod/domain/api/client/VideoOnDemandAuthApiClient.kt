/*
 * Retrofit interface for the token endpoint. getToken posts its four fields as a form-encoded body
 * and returns the raw Response for the caller to inspect.
 */
package velrato.android.features.vod.domain.api.client

import com.squareup.moshi.JsonClass
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The token endpoint of the video-on-demand catalogue (client credentials grant). */
interface VideoOnDemandAuthApiClient {

    @JsonClass(generateAdapter = true)
    class TokenResponse(val access_token: String?)

    @FormUrlEncoded
    @POST("connect/token")
    suspend fun getToken(
        @Field("grant_type") grantType: String,
        @Field("scope") scope: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String
    ): Response<TokenResponse>
}
