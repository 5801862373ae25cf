package velrato.android.common.domain.db.clubmember

import velrato.android.common.extensions.blockingValue
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import javax.inject.Inject
import rx.Single

class ClubMemberRepository @Inject constructor() : Repository<ClubMember>() {

    @Inject lateinit var userDetails: UserDetails

    @Inject lateinit var mapper: ClubMemberMapper

    /**
     * @return The club member or null when it couldn't be found
     */
    fun findByClubId(clubId: Long): Single<ClubMember?> {
        // The logged-in user's membership of the club; at most one row is read.
        val query = newQueryBuilder().from(ClubMemberTable.TABLE)
                .where(ClubMemberTable.CLUB_ID).equalTo(clubId)
                .and(ClubMemberTable.USER_ID).equalTo(userDetails.localMemberId)
                .limit(1)
                .build()

        // No match gives null rather than an error.
        return select(query).map { it.firstOrNull() }
    }

    /**
     * The logged-in user's membership of the primary club (userDetails.clubId).
     */
    suspend fun findByCurrentUser(): ClubMember? {
        return findByClubId(userDetails.clubId).blockingValue()
    }

    fun select(query: SqlQueryBuilder.SqlQuery): Single<List<ClubMember>> {
        return SelectDatabaseOperation(query).toSingle().map(MapCursorToEntitiesFunction(mapper))
    }
}
