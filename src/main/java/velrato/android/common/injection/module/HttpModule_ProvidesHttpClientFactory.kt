/*
 * Builds one OkHttpClient per HttpModule on first use and stores it in the module's okHttpClient
 * field, so later calls get the same instance. Building it pulls the application component from
 * CommonInjector, so that component must be ready by then. The client gets three interceptors and
 * 10-second connect and read timeouts.
 */
package velrato.android.common.injection.module

import dagger.internal.Factory

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.RunBeforeEachApiRequest
import velrato.android.common.injection.CommonInjector
import velrato.android.networking.factory.interceptor.CertificateTransparencyInterceptor
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class HttpModule_ProvidesHttpClientFactory : Factory<OkHttpClient> {

    companion object {
        @JvmStatic
        fun provideOkHttpClient(module: HttpModule): OkHttpClient {
            // A stored client is returned as is, so interceptors, timeouts and the dev.usetest
            // choice are fixed by the first call; a later change to that preference does not reach
            // it.
            if (module.okHttpClient == null) {
                val certificateTransparencyInterceptor = CertificateTransparencyInterceptor(CertificateTransparencyProvider())
                val runBeforeEachApiRequest = RunBeforeEachApiRequest()
                // Runs before the object is added, so its fields are set before any request passes
                // through it.
                CommonInjector.getApplicationComponent().injectRunBeforeEachApiRequest(runBeforeEachApiRequest)

                val useTestingP = VelratoAppBase.prefs.sharedPreferences.getBoolean("dev.usetest", false)
                val context = CommonInjector.getApplicationComponent().getContext()
                val accessTokenInterceptor = VgOauthAccessTokenInterceptor.getInstance(context, useTestingP)

                val builder = OkHttpClient.Builder()
                builder.apply {
                    addNetworkInterceptor(certificateTransparencyInterceptor)
                    // OkHttp runs application interceptors in the order added, so
                    // runBeforeEachApiRequest sees each request before the access token
                    // interceptor.
                    addInterceptor(runBeforeEachApiRequest)
                    addInterceptor(accessTokenInterceptor)
                    connectTimeout(10.toLong(), TimeUnit.SECONDS)
                    readTimeout(10.toLong(), TimeUnit.SECONDS)
                }

                module.okHttpClient = builder.build()
            }
            return module.okHttpClient!!
        }
    }

    // This factory holds no module, so it cannot provide a client itself
    override fun get(): OkHttpClient {
        throw NullPointerException()
    }

}
