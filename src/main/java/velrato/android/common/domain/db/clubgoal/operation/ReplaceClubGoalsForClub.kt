/*
 * Replaces the stored goals of one club: it deletes that club's rows, then inserts each goal
 * through the mapper's content values.
 */
package velrato.android.common.domain.db.clubgoal.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubgoal.ClubGoalTable
import velrato.android.common.domain.model.clubgoal.ClubGoal
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import javax.inject.Inject

class ReplaceClubGoalsForClub(private val clubGoals: List<ClubGoal>) : AsyncDatabaseTransaction() {

    ////
    // Dependencies
    ////

    @Inject lateinit var clubGoalMapper: ClubGoalMapper

    ////
    // Misc
    ////

    init {
        clubGoalMapper = ClubGoalMapper()
    }

    override fun sumItems(): Int {
        // Only the first club id is cleared: for goals of clubs 7, 7 and 9, club 7's rows are
        // deleted and all three goals are inserted.
        val firstClubId = clubGoals.map { it.clubId }.distinct().firstOrNull()

        // An empty list writes nothing and returns 0.
        if (firstClubId != null) {
            database.delete(ClubGoalTable.TABLE, entityIdSelection(ClubGoalTable.COLUMN.CLUB_ID, firstClubId), entityIdArgs(firstClubId))

            for (clubGoal in clubGoals) {
                database.insert(ClubGoalTable.TABLE, null, clubGoalMapper.toContentValues(clubGoal))
            }
        }

        // Counts the goals given, not the rows actually inserted.
        return clubGoals.size
    }
}
