/*
 * Reads club goals from the club goal table with raw SQL through the inherited query, and turns
 * each row into a ClubGoal with the injected mapper. For example, for clubId 3 the query keeps the
 * rows with club id 3 and enabled 1, sorted in ascending order by the order column.
 */
package velrato.android.common.domain.db.clubgoal

import velrato.android.common.data.db.Repository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.clubgoal.ClubGoal
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import javax.inject.Inject

/** The goals stored for the user's club. */
class ClubGoalRepository @Inject constructor() : Repository<ClubGoal>() {

    @Inject
    lateinit var mapper: ClubGoalMapper

    @Inject
    lateinit var userDetails: UserDetails

    /** The club's enabled goals in the club's order. */
    fun findEnabledForClub(clubId: Long): List<ClubGoal> = query(
        "SELECT * FROM ${ClubGoalTable.TABLE} WHERE ${ClubGoalTable.COLUMN.CLUB_ID} = $clubId " +
            "AND ${ClubGoalTable.COLUMN.ENABLED} = 1 ORDER BY ${ClubGoalTable.COLUMN.ORD}",
        mapper
    )
}
