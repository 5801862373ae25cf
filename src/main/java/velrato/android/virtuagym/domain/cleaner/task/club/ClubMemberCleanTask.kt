/*
 * Deletes all stored club members with DeleteAllClubMembers and leaves every sync timestamp
 * unchanged. FitnessCleaner runs it among the other club tasks.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.domain.db.clubmember.operation.DeleteAllClubMembers
import javax.inject.Inject

class ClubMemberCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubMemberDataMapper: ClubMemberDataMapper

    override suspend fun clean() {
        DeleteAllClubMembers().execute()
    }
}
