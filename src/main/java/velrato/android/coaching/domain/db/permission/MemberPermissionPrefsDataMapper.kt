/*
 * Reads the permission names saved in the shared preferences under one key.
 */
package velrato.android.coaching.domain.db.permission

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** Stores the member's permission names in the preferences. */
class MemberPermissionPrefsDataMapper @Inject constructor() {

    /**
     * When no set is stored, an empty set is returned, never null.
     */
    fun getPermissions(): Set<String> =
            VelratoAppBase.prefs.sharedPreferences.getStringSet(KEY_PERMISSIONS, null) ?: emptySet()

    companion object {
        const val KEY_PERMISSIONS = "member.permissions"
    }
}
