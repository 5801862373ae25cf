/*
 * Removes every club member row, passing no where clause or arguments, and returns the result of
 * delete.
 */
package velrato.android.common.domain.db.clubmember.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubmember.ClubMemberTable

class DeleteAllClubMembers : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.delete(ClubMemberTable.TABLE, null, null)
    }

}
