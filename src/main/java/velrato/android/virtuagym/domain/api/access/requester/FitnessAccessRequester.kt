/*
 * Picks how a login request is made. When the boolean resource marks login as club-restricted, it
 * sends a current-user request for the injected app package, using basic auth for credentials or
 * OAuth. Otherwise it hands off to the AccessRequester implementation. The resource is read on
 * every call, so each login follows its current value.
 */
package velrato.android.virtuagym.domain.api.access.requester

import kotlinx.coroutines.rx1.await

import velrato.android.common.data.AppPackage
import velrato.android.common.domain.api.access.AccessRequester
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.virtuagym.domain.api.access.request.BasicAuthCMAUserCurrentApiRequestGet
import velrato.android.virtuagym.domain.api.access.request.VgOauthCMAUserCurrentApiRequestGet
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import rx.Single

class FitnessAccessRequester @Inject constructor() : AccessRequester(), IAccessRequester {

    /**
     * Must be injected before either method runs, because both restricted branches pass it into
     * their request constructors.
     */
    @Inject
    lateinit var fitnessAppPackage: AppPackage

    override fun requestAccessWithCredentials(email: String, password: String, deviceGuidToDeactivate: String?): Single<AccessResponse> {
        // Apps restricted to a club request the current user for their own app package
        return if (resourceRetriever.getBoolean(R.bool.is_login_restricted_to_club)) {
            executeAccessRequest(BasicAuthCMAUserCurrentApiRequestGet(fitnessAppPackage, email, password, deviceGuidToDeactivate))
        } else {
            // The unrestricted path drops deviceGuidToDeactivate and always passes null to the
            // superclass.
            super.requestAccessWithCredentials(email, password, null)
        }
    }

    /**
     * Suspending counterpart of the credential login; the restricted branch awaits its Single
     * result.
     */
    override suspend fun requestAccessWithOauth(deviceGuidToDeactivate: String?): AccessResponse {
        return if (resourceRetriever.getBoolean(R.bool.is_login_restricted_to_club)) {
            // await suspends until the Single emits, and an error in the Single is thrown here as
            // an exception.
            executeAccessRequest(VgOauthCMAUserCurrentApiRequestGet(fitnessAppPackage, deviceGuidToDeactivate)).await()
        } else {
            super.requestAccessWithOauth(null)
        }
    }
}
