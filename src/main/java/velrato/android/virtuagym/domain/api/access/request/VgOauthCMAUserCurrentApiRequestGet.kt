package velrato.android.virtuagym.domain.api.access.request

import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.AuthType
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.domain.api.user.request.CMAUserCurrentApiRequestGet

/**
 * The current user request of a club-restricted app for a user logged in with OAuth; the token is
 * added by the OAuth interceptor.
 */
class VgOauthCMAUserCurrentApiRequestGet(appPackage: AppPackage?, deviceGuidToDeactivate: String?) :
        CMAUserCurrentApiRequestGet(appPackage!!, BuildFlavourConfig.clubId, deviceGuidToDeactivate) {

    override val authType: AuthType
        get() = AuthType.AUTH_TYPE_VG_OAUTH
}
