/*
 * Assembles an OkHttp client and wraps it in a Retrofit instance for the services path of the
 * platform API, with a Moshi converter. The client chains certificate transparency, user auth, API
 * key, app information, a per-request hook and a bearer token. createRetrofit builds a new client
 * and Retrofit on every call; RetrofitApiClient keeps the first one it gets.
 */
package velrato.android.common.data.api

import android.content.Context
import okhttp3.Interceptor
import velrato.android.common.VelratoAppBase
import retrofit2.Retrofit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.networking.factory.RetrofitFactory
import velrato.android.networking.factory.interceptor.ApiKeyInterceptor
import velrato.android.networking.factory.interceptor.ApiUserAuthInterceptor
import velrato.android.networking.factory.interceptor.AppInformationInterceptor
import velrato.android.networking.factory.interceptor.CertificateTransparencyInterceptor
import javax.inject.Inject

/**
 * Builds the Retrofit instance for the microservices API. Requests carry the bearer token that
 * [MicroservicesAuthTokenInteractor] keeps in the preferences.
 */
class MicroservicesRetrofitFactory @Inject constructor() {

    @Inject
    lateinit var platformUrl: PlatformUrl

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var userCredentialsProvider: UserCredentialsProvider

    @Inject
    lateinit var certificateTransparencyProvider: CertificateTransparencyProvider

    @Inject
    lateinit var appInformationProvider: AppInformationProvider

    @Inject
    lateinit var runBeforeEachApiRequest: RunBeforeEachApiRequest

    /**
     * One token interactor per factory, shared by every request of each Retrofit this factory
     * builds.
     */
    private val authTokenInteractor = MicroservicesAuthTokenInteractor()

    fun createRetrofit(): Retrofit {
        // A user logged in with e-mail and password has no token: the user's own credentials stay.
        val bearerInterceptor = Interceptor { chain ->
            if (VelratoAppBase.prefs.getAuthToken() == null) return@Interceptor chain.proceed(chain.request())
            // header() replaces any Authorization value set by an earlier interceptor in the
            // chain, so the bearer token is the one sent.
            val request = chain.request().newBuilder()
                .header("Authorization", "Bearer " + authTokenInteractor.getAccessToken())
                .build()
            chain.proceed(request)
        }
        val okHttpClient = RetrofitFactory.createOkHttpClient().apply {
            // A network interceptor runs only for requests that reach the network, after all the
            // application interceptors added below.
            addNetworkInterceptor(CertificateTransparencyInterceptor(certificateTransparencyProvider))
            addInterceptor(ApiUserAuthInterceptor(userCredentialsProvider))
            addInterceptor(ApiKeyInterceptor())
            addInterceptor(AppInformationInterceptor(appInformationProvider))
            addInterceptor(runBeforeEachApiRequest)
            // Application interceptors run in the order added. Since this one is last, its
            // Authorization header is the one that goes out.
            addInterceptor(bearerInterceptor)
        }.build()

        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(RetrofitFactory.provideMoshiConverterFactory())
            .baseUrl(platformUrl.apiUrl + SERVICES_PATH)
            .build()
    }

    companion object {
        /** The microservices' API under the platform host; Retrofit needs the trailing "/". */
        const val SERVICES_PATH = "/services/api/"
    }
}
