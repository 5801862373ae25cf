package velrato.android.common.domain.api.access.requester

import rx.Single
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier

/** Logs the user in (with e-mail and password, or with the OAuth token) and signs new users up. */
interface IAccessRequester {
    fun requestAccessWithCredentials(email: String, password: String, deviceGuidToDeactivate: String?): Single<AccessResponse>
    suspend fun requestAccessWithOauth(deviceGuidToDeactivate: String?): AccessResponse
    fun putUserWithCredentials(email: String, password: String, sendWelcomeEmail: Boolean?, identifiers: List<ClubMemberIdentifier> = emptyList()): Single<AccessResponse>
}
