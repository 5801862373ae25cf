package velrato.android.networking.factory.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the app's API key to every request, as the request classes do. */
class ApiKeyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder().addQueryParameter("api_key", "YOUR_API_KEY").build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
