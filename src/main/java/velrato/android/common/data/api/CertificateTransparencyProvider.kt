/*
 * Tells the certificate transparency check which server the app targets, reading the acceptance
 * and test server flags from preferences on each call.
 */
package velrato.android.common.data.api

import velrato.android.common.VelratoAppBase
import velrato.android.networking.api.auth.ICertificateTransparencyProvider
import javax.inject.Inject

class CertificateTransparencyProvider @Inject constructor() : ICertificateTransparencyProvider {

    override fun useAcceptance() = VelratoAppBase.prefs.isAcceptanceServer()

    override fun useTest() = VelratoAppBase.prefs.isTestServer()
}
