/*
 * Empties the club_goal table; a null where clause removes every row, and the deleted count is
 * returned.
 */
package velrato.android.common.domain.db.clubgoal.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubgoal.ClubGoalTable

class DeleteAllClubGoals : AsyncDatabaseTransaction() {

    public override fun sumItems(): Int {
        return database.delete(ClubGoalTable.TABLE, null, null)
    }
}
