package velrato.android.common.data.session

import velrato.android.common.VelratoAppBase

/** Ends the user's session: the app's data of that user is removed. */
interface SessionHandler {

    suspend fun clearSessionData()

    suspend fun clearSession() {
        clearSessionData()
        // The device's own settings stay: its install id (kept until the app's data is cleared) and the developer
        // settings (the server it talks to).
        val prefs = VelratoAppBase.prefs.sharedPreferences
        val editor = prefs.edit()
        prefs.all.keys.filter { it != "install_id" && !it.startsWith("dev.") }.forEach { editor.remove(it) }
        editor.apply()
    }
}
