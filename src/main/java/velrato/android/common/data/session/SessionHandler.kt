package velrato.android.common.data.session

import velrato.android.common.VelratoAppBase
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor

/** Ends the user's session: the app's data of that user is removed. */
interface SessionHandler {

    suspend fun clearSessionData()

    suspend fun clearSession() {
        // The settings go first, before the data's removal suspends, so that a login begun meanwhile keeps its own.
        // The device's own settings stay: its install id (kept until the app's data is cleared) and the developer
        // settings (the server it talks to).
        val prefs = VelratoAppBase.prefs.sharedPreferences
        val editor = prefs.edit()
        prefs.all.keys.filter { it != "install_id" && !it.startsWith("dev.") }.forEach { editor.remove(it) }
        editor.apply()
        // The single sign-on's tokens go too, so that the next login signs in again.
        VgOauthStatePrefsInteractor.getInstance(VelratoAppBase.instance).saveAuthState(null)
        clearSessionData()
    }
}
