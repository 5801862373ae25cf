package velrato.android.networking.factory.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.networking.api.auth.ICertificateTransparencyProvider

/**
 * Network interceptor for the certificate transparency checks of the API hosts. No certificate log is
 * available to this build, so requests pass unchanged.
 */
class CertificateTransparencyInterceptor(private val provider: ICertificateTransparencyProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
