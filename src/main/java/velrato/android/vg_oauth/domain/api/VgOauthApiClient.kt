/*
 * Retrofit sends the four arguments as a form-encoded POST to this path, resolved against the base
 * URL of the Retrofit instance that creates it, and returns the whole Response, status included.
 */
package velrato.android.vg_oauth.domain.api

import velrato.android.vg_oauth.domain.api.response.RefreshResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The token endpoint of the sign-in server (OpenID Connect). */
interface VgOauthApiClient {

    @FormUrlEncoded
    @POST("protocol/openid-connect/token")
    suspend fun refreshToken(
        @Field("client_id") clientId: String,
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String,
        @Field("scope") scope: String
    ): Response<RefreshResponse>
}
