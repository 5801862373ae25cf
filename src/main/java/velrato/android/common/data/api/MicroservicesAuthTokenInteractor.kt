/*
 * Keeps the microservice access and refresh tokens in preferences under fixed keys and reads them
 * back. A missing token comes back as the literal "empty" rather than null, so callers always get
 * a non-null string. Each save overwrites the previous value.
 */
package velrato.android.common.data.api

import velrato.android.common.VelratoAppBase
import velrato.android.networking.factory.AuthTokenInteractor

class MicroservicesAuthTokenInteractor : AuthTokenInteractor {

    override fun getRefreshToken(): String {
        return VelratoAppBase.prefs.getString("profile.authentication_refresh_token") ?: "empty"
    }

    override fun getAccessToken(): String {
        return VelratoAppBase.prefs.getString("profile.authentication_access_token") ?: "empty"
    }

    override fun saveAccessToken(newAccessToken: String) {
        VelratoAppBase.prefs.putString("profile.authentication_access_token", newAccessToken)
    }

    override fun saveRefreshToken(newRefreshToken: String) {
        VelratoAppBase.prefs.putString("profile.authentication_refresh_token", newRefreshToken)
    }
}
