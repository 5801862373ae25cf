/*
 * Each method wraps one club goal operation in a Single for the caller to compose. replace hands
 * the whole list to the replace-for-club operation.
 */
package velrato.android.common.domain.db.clubgoal

import velrato.android.common.domain.db.clubgoal.operation.DeleteAllClubGoals
import velrato.android.common.domain.db.clubgoal.operation.ReplaceClubGoalsForClub
import velrato.android.common.domain.model.clubgoal.ClubGoal
import javax.inject.Inject

/** Writes club goals to their table. */
class ClubGoalDataMapper @Inject constructor() {

    fun replace(clubGoals: List<ClubGoal>) = ReplaceClubGoalsForClub(clubGoals).toSingle()

    fun deleteAll() = DeleteAllClubGoals().toSingle()
}
