/*
 * Builds the email/password login and sign-up pipelines on top of the injected access requester.
 * Each response goes through StoreSession, which saves basic-auth credentials on success. Logins
 * also go through SetPlatformLanguage. Work runs on the io scheduler and results are delivered on
 * the Android main thread. The injected fields must be set before either method is called.
 */
package velrato.android.common.domain.access.email

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.access.SetPlatformLanguage
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.user.requester.UserRequester
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import javax.inject.Inject

class EmailAccessRequester @Inject constructor() {

    @Inject
    lateinit var accessRequester: IAccessRequester

    @Inject
    lateinit var userRequester: UserRequester

    fun requestAccess(
        email: String,
        password: String,
        deviceToDeactivate: String?): Single<AccessResponse> {

        // StoreSession runs before SetPlatformLanguage, so credentials are saved before the
        // language update is sent. Both steps do nothing on an unsuccessful response, which then
        // reaches the subscriber as it came.
        return this.accessRequester
            .requestAccessWithCredentials(email, password, deviceToDeactivate)
            .map(this.StoreSession(email, password))
            .map(SetPlatformLanguage(this.userRequester))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Unlike requestAccess, this path does not set the platform language. The identifiers default
     * to an empty list when none are given.
     */
    fun createAccount(email: String, password: String, sendWelcomeEmail: Boolean?, identifiers: List<ClubMemberIdentifier> = emptyList()):
        Single<AccessResponse> {

        return this.accessRequester
            .putUserWithCredentials(email, password, sendWelcomeEmail, identifiers)
            .map(this.StoreSession(email, password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    // Stores the basic-auth credentials once access has been granted.
    inner class StoreSession(
        val email: String,
        val password: String): Func1<AccessResponse, AccessResponse> {

        /**
         * The auth type, email and password are written one after another. A failure partway
         * through can leave some of them saved and others not.
         */
        override fun call(accessResponse: AccessResponse): AccessResponse {

            if (accessResponse.isSuccessful()) {

                VelratoAppBase.prefs.sharedPreferences.edit()
                    .putString("profile.authtype", AuthType.AUTH_TYPE_BASIC_AUTH.toString())
                    .apply()

                VelratoAppBase.prefs.setEmail(this.email)
                VelratoAppBase.prefs.setPassword(this.password)
                // A successful login or sign-up clears any stored "acount_error" entry, and the
                // key is spelled exactly as written here.
                VelratoAppBase.prefs.sharedPreferences.edit()
                    .remove("acount_error")
                    .apply()

            }

            return accessResponse
        }
    }

}
