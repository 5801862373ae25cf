package velrato.android.common.data.session

import velrato.android.common.VelratoAppBase

/** Ends the user's session: the app's data of that user is removed. */
interface SessionHandler {

    suspend fun clearSessionData()

    suspend fun clearSession() {
        clearSessionData()
        VelratoAppBase.prefs.edit().clear().apply()
    }

    suspend fun logout() = clearSession()
}
