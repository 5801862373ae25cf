/*
 * Keeps blocked user ids as a string set in shared preferences; the set is read again on every
 * call and written anew on every change.
 */
package velrato.android.virtuagym.domain.reporting

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * Tells whether the user blocked or muted another user; the ids are kept in the preferences.
 */
class BlockUserInteractor @Inject constructor() {

    private val blockedUserIds: Set<String>
        get() = VelratoAppBase.prefs.sharedPreferences.getStringSet("social.blocked_user_ids", emptySet()) ?: emptySet()

    /**
     * Ids are compared as strings, so Int 7 and Long 7 both match; a null id is never blocked.
     */
    fun isUserBlocked(userId: Number?): Boolean = userId != null && blockedUserIds.contains(userId.toString())

    fun hasBlockedUsers(): Boolean = blockedUserIds.isNotEmpty()

    /**
     * Blocking an id that is already stored leaves the set unchanged.
     */
    fun blockUser(userId: Number) = storeBlockedUserIds(blockedUserIds + userId.toString())

    fun unblockUser(userId: Number) = storeBlockedUserIds(blockedUserIds - userId.toString())

    private fun storeBlockedUserIds(ids: Set<String>) =
            VelratoAppBase.prefs.sharedPreferences.edit().putStringSet("social.blocked_user_ids", ids).apply()
}
