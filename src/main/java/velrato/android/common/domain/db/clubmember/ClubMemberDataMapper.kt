/*
 * These methods return the operation objects without running them, so the caller chooses when and
 * how to execute them.
 */
package velrato.android.common.domain.db.clubmember

import velrato.android.common.domain.db.clubmember.operation.DeleteAllClubMembers
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.model.club.member.ClubMember
import javax.inject.Inject

/** Writes club memberships to the database. */
class ClubMemberDataMapper @Inject constructor() {

    fun insert(members: List<ClubMember>) = InsertClubMembers(members)

    fun deleteAll() = DeleteAllClubMembers()
}
