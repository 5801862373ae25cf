/*
 * Reads the auth type, user name and password from the app's preferences on every call. A change
 * of login is therefore seen by the next request.
 */
package velrato.android.common.data.api

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.prefs.VelratoPrefs
import javax.inject.Inject

/** The logged-in user's basic-auth credentials, when the account logs in that way. */
class UserCredentialsProvider @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    fun usesBasicAuth(): Boolean =
        VelratoPrefs.AUTH_TYPE_BASIC == VelratoAppBase.prefs.sharedPreferences.getString("profile.authtype", VelratoPrefs.DEFAULT_AUTH_TYPE)

    fun getUsername(): String = VelratoAppBase.prefs.username

    fun getPassword(): String = VelratoAppBase.prefs.password
}
