/*
 * Removes the google_fit.connection_enabled key from the app's shared preferences; no database
 * rows are touched.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

class UserGoogleFitCleanTask @Inject constructor() : RepoCleanTask() {

    override suspend fun clean() {
        AppHelpers.removePref(VelratoAppBase.prefs.sharedPreferences, "google_fit.connection_enabled")
    }
}
