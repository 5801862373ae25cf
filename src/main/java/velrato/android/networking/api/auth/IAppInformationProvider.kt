/*
 * Supplies the AppInformation that AppInformationInterceptor puts into each request's headers.
 */
package velrato.android.networking.api.auth

interface IAppInformationProvider {
    fun getAppInformation(): AppInformation
}
