package velrato.android.common.domain.prefs

import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import java.util.UUID

/**
 * Contains logic for retrieving a unique installation ID, from SharedPreferences, for distinguishing unique installations.
 * This id is deleted on reinstallation, or on Application data clears, but not on app upgrades.
 */
class InstallIdPrefsInteractor {
    fun getInstallId(): String {
        var installId = VelratoAppBase.prefs.sharedPreferences.getString("install_id", "")

        // A missing or empty ID is replaced by a random UUID, saved so later calls return the same
        // value.
        if (installId.isEmpty()) {
            installId = UUID.randomUUID().toString()
            AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "install_id", installId)
        }
        return installId
    }
}
