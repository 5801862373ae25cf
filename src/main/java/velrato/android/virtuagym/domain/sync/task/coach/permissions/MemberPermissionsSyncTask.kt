/*
 * Downloads the permissions the current member holds in the primary club and stores their names as
 * a string set in shared preferences. sync() blocks its thread on the coroutine until the download
 * and save finish, then logs and emits 0L.
 */
package velrato.android.virtuagym.domain.sync.task.coach.permissions

import velrato.android.coaching.domain.api.clubmember.permission.requester.MemberPermissionsRequester
import velrato.android.coaching.domain.db.permission.MemberPermissionPrefsDataMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import javax.inject.Inject

class MemberPermissionsSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var requester: MemberPermissionsRequester
    @Inject lateinit var dataMapper: MemberPermissionPrefsDataMapper

    public override fun sync(): Single<Number> = Single.create {
        runBlocking {
            downloadMemberPermissions()
        }

        Logger.log("member permissions sync task finished")
        // The emitted 0L is fixed and does not reflect how many permissions were saved.
        it.onSuccess(0L)
    }

    suspend fun downloadMemberPermissions() {
        val clubId = VelratoAppBase.prefs.primaryClubId
        // A missing member id falls back to 0L, and the request is still sent with that value.
        val memberId = VelratoAppBase.prefs.sharedPreferences.getLong("member.member_id", 0L)
        val permissions = requester.getForMemberInClub(clubId, memberId)
        // Duplicate permission names collapse into one entry, and the saved set replaces any set
        // stored under the same key.
        val permissionsSet = permissions.map { it.name }.toSet()
        VelratoAppBase.prefs.sharedPreferences.edit().putStringSet("member.permissions", permissionsSet).apply()
    }
}
