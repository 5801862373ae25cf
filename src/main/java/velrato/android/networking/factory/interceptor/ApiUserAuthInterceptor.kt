/*
 * Adds a Basic Authorization header built from the credentials provider when the account uses
 * basic auth. Other requests pass unchanged.
 */
package velrato.android.networking.factory.interceptor

import android.util.Base64
import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.common.data.api.UserCredentialsProvider

/** Adds the basic-auth header for accounts that log in with e-mail and password. */
class ApiUserAuthInterceptor(private val credentialsProvider: UserCredentialsProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!credentialsProvider.usesBasicAuth()) return chain.proceed(request)
        val credentials = credentialsProvider.getUsername() + ":" + credentialsProvider.getPassword()
        // NO_WRAP keeps the Base64 text on one line, as a header value needs. header replaces any
        // Authorization value already set.
        val header = "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
        return chain.proceed(request.newBuilder().header("Authorization", header).build())
    }
}
