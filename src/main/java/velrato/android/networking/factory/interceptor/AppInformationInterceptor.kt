/*
 * Reads AppInformation from the provider on every request and sets five App-* headers from it
 * before passing the request on.
 */
package velrato.android.networking.factory.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.networking.api.auth.IAppInformationProvider

/** Adds the App-* headers that describe the app and the device. */
class AppInformationInterceptor(private val provider: IAppInformationProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val info = provider.getAppInformation()
        // header replaces any existing value. The OS version gets an Android: prefix, so V is sent
        // as Android:V.
        val request = chain.request().newBuilder()
            .header("App-Version", info.version)
            .header("App-Id", info.packageName)
            .header("App-PhoneModel", info.phoneModel)
            .header("App-OSVersion", "Android:" + info.osVersion)
            .header("App-InstallId", info.installId)
            .build()
        return chain.proceed(request)
    }
}
