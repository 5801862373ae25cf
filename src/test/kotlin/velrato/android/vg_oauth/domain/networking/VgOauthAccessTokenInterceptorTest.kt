/*
 * Sends one request through VgOauthAccessTokenInterceptor into a local OkHttp chain that records
 * the Authorization header. It does this first with no stored AuthState and then with one that
 * holds an access token. The interceptor gets the state only through VgOauthStatePrefsInteractor,
 * so each save has to come before its sentAuthorization call.
 */
package velrato.android.vg_oauth.domain.networking

import android.app.Application
import android.net.Uri
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor

/** SSO log-in: once signed in, every API call carries the stored access token. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VgOauthAccessTokenInterceptorTest {

    private val context = RuntimeEnvironment.getApplication()

    /** The Authorization header the request reaches the server with. */
    private fun sentAuthorization(): String? {
        var header: String? = null
        // Application interceptors run in the order they are added. The recording one therefore
        // sees the request after the token interceptor has had its turn, and it answers 200 itself
        // so nothing reaches the network.
        val client = OkHttpClient.Builder()
            .addInterceptor(VgOauthAccessTokenInterceptor.getInstance(context, false))
            .addInterceptor { chain ->
                header = chain.request().header("Authorization")
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("".toResponseBody()).build()
            }.build()
        // Closing the response releases its body; the header has already been recorded when
        // execute returns.
        client.newCall(Request.Builder().url("http://localhost/api/v1/user/current").build()).execute().close()
        return header
    }

    @Test
    fun signedInCallsCarryTheBearerTokenOthersGoUnchanged() {
        val prefs = VgOauthStatePrefsInteractor.getInstance(context)
        // Saving null first starts the test from a state with no sign-in, whatever the prefs held
        // before.
        prefs.saveAuthState(null)
        assertEquals(null, sentAuthorization())

        val config = AuthorizationServiceConfiguration(Uri.parse("http://localhost/authorize"), Uri.parse("http://localhost/token"))
        val request = AuthorizationRequest.Builder(config, "app", ResponseTypeValues.CODE, Uri.parse("app://callback")).build()
        val response = AuthorizationResponse.Builder(request).setAuthorizationCode("code").build()
        val state = AuthState(response, null)
        // The token expires an hour ahead (3,600,000 ms), so it is still valid when the request
        // goes out. The header is built from the token type and value: Bearer token-1.
        state.update(TokenResponse.Builder(response.createTokenExchangeRequest()).setTokenType("Bearer").setAccessToken("token-1")
            .setAccessTokenExpirationTime(System.currentTimeMillis() + 3_600_000L).build(), null)
        prefs.saveAuthState(state)

        assertEquals("Bearer token-1", sentAuthorization())
    }
}
