/*
 * OkHttp interceptor that adds the act-as user and club IDs as query parameters when acting as
 * another account is enabled. Otherwise the request passes unchanged.
 */
package velrato.android.networking.factory.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.networking.api.auth.IActAsOtherAccountProvider

/** Sends requests on behalf of the other account when the provider says so. */
class ActAsOtherAccountInterceptor(private val provider: IActAsOtherAccountProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!provider.isActAsOtherAccountEnabled()) return chain.proceed(request)
        val url = request.url.newBuilder()
        // Each ID is added only when it is positive, so 0 leaves its parameter out. With both at
        // 0, the request goes on with an unchanged URL.
        if (provider.getActAsUserId() > 0) url.addQueryParameter("act_as_user", provider.getActAsUserId().toString())
        if (provider.getAppleTestAccountClubId() > 0) url.addQueryParameter("apple_test_club_id", provider.getAppleTestAccountClubId().toString())
        return chain.proceed(request.newBuilder().url(url.build()).build())
    }
}
