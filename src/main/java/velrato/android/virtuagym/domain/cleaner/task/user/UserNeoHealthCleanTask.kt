/*
 * Clears shared preference entries for four named devices and touches no database table.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

class UserNeoHealthCleanTask @Inject constructor() : RepoCleanTask() {

    override suspend fun clean() {
        // Forgets the connected Neo Health devices.
        for (device in listOf("neo_health_one", "neo_health_go", "neo_health_onyx", "neo_health_pulse")) {
            // Each key is built as device.<name>.<field>. For example, neo_health_go gives
            // device.neo_health_go.name, .mac_address and .last_sync, which makes twelve keys in
            // all.
            AppHelpers.removePref(VelratoAppBase.prefs.sharedPreferences, "device.$device.name")
            AppHelpers.removePref(VelratoAppBase.prefs.sharedPreferences, "device.$device.mac_address")
            AppHelpers.removePref(VelratoAppBase.prefs.sharedPreferences, "device.$device.last_sync")
        }
    }
}
