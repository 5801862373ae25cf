/*
 * Deletes every stored custom home screen setting through DeleteAllCustomHomeScreenSettings. It
 * resets no sync timestamp, unlike the banner task that FitnessCleaner runs before it.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper
import velrato.android.common.domain.db.customhomescreensettings.operation.DeleteAllCustomHomeScreenSettings
import javax.inject.Inject

class ClubCustomHomeScreenSettingsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var customHomeScreenSettingsDataMapper: CustomHomeScreenSettingsDataMapper

    override suspend fun clean() {
        DeleteAllCustomHomeScreenSettings().execute()
    }
}
