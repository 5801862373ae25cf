/*
 * Builds the Retrofit client for the main API by wiring each injected provider into an OkHttp
 * interceptor. All injected fields must be set before createRetrofit runs. Each call builds a new
 * OkHttp client and a new Retrofit instance, with Moshi for conversion.
 */
package velrato.android.common.data.api

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.networking.factory.RetrofitFactory
import velrato.android.networking.factory.interceptor.ActAsOtherAccountInterceptor
import velrato.android.networking.factory.interceptor.ApiKeyInterceptor
import velrato.android.networking.factory.interceptor.ApiUserAuthInterceptor
import velrato.android.networking.factory.interceptor.AppInformationInterceptor
import velrato.android.networking.factory.interceptor.CertificateTransparencyInterceptor
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInterceptor
import javax.inject.Inject
import retrofit2.Retrofit

class MonolithRetrofitFactory @Inject constructor() {

    @Inject
    lateinit var platformUrl: PlatformUrl

    @Inject
    lateinit var userCredentialsProvider: UserCredentialsProvider

    @Inject
    lateinit var actAsOtherAccountProvider: ActAsOtherAccountProvider

    @Inject
    lateinit var certificateTransparencyProvider: CertificateTransparencyProvider

    @Inject
    lateinit var appInformationProvider: AppInformationProvider

    @Inject
    lateinit var runBeforeEachApiRequest: RunBeforeEachApiRequest

    @Inject
    lateinit var context: Context

    fun createRetrofit(): Retrofit {
        // The "dev.usetest" flag puts the OAuth token interceptor into mocking mode.
        val oauthMocking = VelratoAppBase.prefs.sharedPreferences.getBoolean("dev.usetest", false)
        // Retrofit requires a base URL ending in "/", so the path is appended with its trailing
        // slash. For example, an apiUrl of X becomes X/api/.
        val apiUrl = platformUrl.apiUrl + "/api/"
        val vgOauthAccessTokenInterceptor = VgOauthAccessTokenInterceptor.getInstance(context, oauthMocking)
        val certificateTransparencyInterceptor = CertificateTransparencyInterceptor(certificateTransparencyProvider)
        val okHttpClient = RetrofitFactory.createOkHttpClient().apply {
            // As a network interceptor, this runs once the connection exists, so it sees the real
            // connection and each redirected request.
            addNetworkInterceptor(certificateTransparencyInterceptor)
            // Application interceptors run in the order they are added, so the OAuth token
            // interceptor is the last to change the request before it goes out.
            addInterceptor(ApiUserAuthInterceptor(userCredentialsProvider))
            addInterceptor(ApiKeyInterceptor())
            addInterceptor(ActAsOtherAccountInterceptor(actAsOtherAccountProvider))
            addInterceptor(AppInformationInterceptor(appInformationProvider))
            addInterceptor(runBeforeEachApiRequest)
            addInterceptor(vgOauthAccessTokenInterceptor)
        }.build()
        val retrofitAdapterFactory = RetrofitFactory.provideMoshiConverterFactory()

        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(retrofitAdapterFactory)
            .baseUrl(apiUrl)
            .build()
    }
}
