/*
 * Runs the OAuth login as a suspend call. On success it applies SetPlatformLanguage synchronously
 * before returning the response. The injected fields must be populated before requestAccess is
 * called.
 */
package velrato.android.common.domain.access.vg_oauth

import velrato.android.common.extensions.blockingValue
import velrato.android.common.domain.access.SetPlatformLanguage
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.user.requester.UserRequester
import rx.Single
import javax.inject.Inject

class VgOauthAccessRequester @Inject constructor() {

    @Inject
    lateinit var accessRequester: IAccessRequester

    @Inject
    lateinit var userRequester: UserRequester

    suspend fun requestAccess(deviceToDeactivate: String?): AccessResponse {

        val response = this.accessRequester.requestAccessWithOauth(deviceToDeactivate)

        if (response.isSuccessful()) {
            // blockingValue waits for the map step on the calling coroutine's thread. The mapped
            // value is discarded because SetPlatformLanguage returns the same response object. The
            // language upload started inside it is still not awaited.
            Single.just(response).map(SetPlatformLanguage(this.userRequester)).blockingValue()
        }

        return response

    }

}
