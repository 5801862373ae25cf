/*
 * Builds a current-user request that uses basic auth, with the email as username and the given
 * password, scoped to the club from BuildFlavourConfig.
 */
package velrato.android.virtuagym.domain.api.access.request

import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.AuthType
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.domain.api.user.request.CMAUserCurrentApiRequestGet

/**
 * appPackage is declared nullable but is asserted with !!, so passing null throws
 * NullPointerException during construction.
 */
class BasicAuthCMAUserCurrentApiRequestGet(appPackage: AppPackage?, private val email: String, override val password: String, deviceGuidToDeactivate: String?) :
        CMAUserCurrentApiRequestGet(appPackage!!, BuildFlavourConfig.clubId, deviceGuidToDeactivate) {

    override val authType: AuthType
        get() = AuthType.AUTH_TYPE_BASIC_AUTH

    override val username: String
        get() = email
}
