/*
 * Inserts each given club member as one row of the club member table, using the mapper to turn it
 * into content values. itemValue returns the row id that the insert gives back, narrowed from Long
 * to Int.
 */
package velrato.android.common.domain.db.clubmember.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import javax.inject.Inject

class InsertClubMembers(val members: List<ClubMember>) : AsyncDatabaseListTransaction<ClubMember>(members) {

    @Inject
    lateinit var mapper: ClubMemberMapper

    /**
     * Sets the mapper at construction so inserts work even when nothing injects this object. An
     * injection would replace it.
     */
    init {
        mapper = ClubMemberMapper()
    }

    override fun itemValue(member: ClubMember): Int {
        val id = database.insert(ClubMemberTable.TABLE, null, mapper.toContentValues(member))
        return id.toInt()
    }

}
