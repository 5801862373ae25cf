/*
 * Clears the stored member permissions: every row of the permissions table, and then the
 * permission set kept in the preferences.
 */
package velrato.android.coaching.domain.db.permission

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

class MemberPermissionCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var memberPermissionsDataMapper: MemberPermissionsDataMapper

    override suspend fun clean() {
        memberPermissionsDataMapper.deleteAll()
        // apply() writes the removal to disk in the background, while the in-memory preferences
        // change at once.
        VelratoAppBase.prefs.sharedPreferences.edit().remove(MemberPermissionPrefsDataMapper.KEY_PERMISSIONS).apply()
    }
}
