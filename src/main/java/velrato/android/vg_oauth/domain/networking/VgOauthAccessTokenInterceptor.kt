/*
 * Adds a bearer access token to outgoing OkHttp requests while the stored OAuth state is
 * authorized, and answers with a locally built 500 response when no token is available. For each
 * request it reads the authorization flag from the shared state preferences and then asks the
 * token interactor for a token; requests made while not authorized pass through unchanged.
 * Instances are shared through a weakly held cache in the companion object.
 */
package velrato.android.vg_oauth.domain.networking

import android.content.Context

import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class VgOauthAccessTokenInterceptor private constructor(
    private val context: Context,
    private val useTest: Boolean
) : Interceptor {

    /** access to the tokens. */
    private var accessTokenInteractor = VgOauthAccessTokenInteractor.getInstance(context, useTest)

    override fun intercept(chain: Interceptor.Chain): Response {
        // Only requests of an authorized state get an access token.
        if (VgOauthStatePrefsInteractor.getInstance(accessTokenInteractor.context).getAuthState().isAuthorized) {
            val token = accessTokenInteractor.getAccessToken()
            // A null or empty token ends the chain here: the caller gets code 500, the message
            // below and an empty body, and the request never reaches the network.
            if (token.isNullOrEmpty()) {
                return Response.Builder()
                    .code(500)
                    .protocol(Protocol.HTTP_2)
                    .message("token refresh failed.")
                    .body("".toResponseBody(null))
                    .request(chain.request())
                    .build()
            }
            // header() replaces any Authorization header already on the request rather than adding
            // a second one.
            val newRequest = chain.request().newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
            return chain.proceed(newRequest)
        }
        return chain.proceed(chain.request())
    }

    companion object {

        /** The cached instance of this interceptor. */
        private val cachedInstance: AtomicReference<WeakReference<VgOauthAccessTokenInterceptor>> =
            AtomicReference(WeakReference<VgOauthAccessTokenInterceptor>(null))

        /** Get an instance of this class. */
        fun getInstance(context: Context, useTest: Boolean): VgOauthAccessTokenInterceptor {
            // The cache holds the instance weakly, so once nothing else references it the next
            // call builds a new one; while it lives, later calls get it back whatever context and
            // useTest they pass.
            var instance = cachedInstance.get().get()
            if (instance == null) {
                instance = VgOauthAccessTokenInterceptor(context, useTest)
                cachedInstance.set(WeakReference(instance))
            }
            return instance
        }
    }

}
