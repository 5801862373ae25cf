package velrato.android.networking.api.auth

/** Which server environment the requests go to, for the certificate checks of that environment. */
interface ICertificateTransparencyProvider {
    fun useAcceptance(): Boolean
    fun useTest(): Boolean
}
