package velrato.android.common.domain.api.access

import kotlinx.coroutines.rx1.await
import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** Asks the platform for the current user, which logs the user in; and signs new users up. */
open class AccessRequester : IAccessRequester {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var apiClient: ApiClient

    fun executeAccessRequest(request: ApiRequest): Single<AccessResponse> =
        apiClient.fetch(request).map { AccessResponse(it) }

    override fun requestAccessWithCredentials(email: String, password: String, deviceGuidToDeactivate: String?): Single<AccessResponse> =
        executeAccessRequest(BasicAuthCurrentUserRequest(email, password, deviceGuidToDeactivate))

    override suspend fun requestAccessWithOauth(deviceGuidToDeactivate: String?): AccessResponse =
        executeAccessRequest(OauthCurrentUserRequest(deviceGuidToDeactivate)).await()

    override fun putUserWithCredentials(email: String, password: String, sendWelcomeEmail: Boolean?, identifiers: List<ClubMemberIdentifier>): Single<AccessResponse> =
        executeAccessRequest(NewUserRequest(email, password, sendWelcomeEmail, identifiers))

    /** The current user; a device to log off may be named. */
    private open class CurrentUserRequest(private val deviceGuidToDeactivate: String?) : ApiRequestGet() {
        override fun getPath(): String =
            if (deviceGuidToDeactivate == null) "user/current" else "user/current?deactivate_device=$deviceGuidToDeactivate"
    }

    /** The authentication type is a constant, as ApiRequest reads it while it is constructed. */
    private class BasicAuthCurrentUserRequest(
        private val email: String,
        private val secret: String,
        deviceGuidToDeactivate: String?
    ) : CurrentUserRequest(deviceGuidToDeactivate) {
        override val authType: AuthType get() = AuthType.AUTH_TYPE_BASIC_AUTH
        override val username: String get() = email
        override val password: String get() = secret
    }

    private class OauthCurrentUserRequest(deviceGuidToDeactivate: String?) : CurrentUserRequest(deviceGuidToDeactivate) {
        override val authType: AuthType get() = AuthType.AUTH_TYPE_VG_OAUTH
    }

    /** Signs a new user up with e-mail and password; a club's custom form adds the member's identifiers (member ids as numbers). */
    private class NewUserRequest(
        private val email: String,
        private val secret: String,
        private val sendWelcomeEmail: Boolean?,
        private val identifiers: List<ClubMemberIdentifier>
    ) : ApiRequestPut() {
        override fun getPath(): String = "user"
        override fun buildJsonBody(): JSONObject = JSONObject().apply {
            put("email", email)
            put("password", secret)
            if (sendWelcomeEmail != null) put("send_welcome_email", sendWelcomeEmail)
            if (identifiers.isNotEmpty()) put("member_identifiers", JSONObject().apply {
                identifiers.forEach { put(it.type.toString(), if (it.type.onlyDigits) it.value.toLongOrNull() ?: it.value else it.value) }
            })
        }
    }
}
