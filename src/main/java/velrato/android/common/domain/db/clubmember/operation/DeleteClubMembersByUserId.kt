/*
 * Removes the club member rows whose user_id equals the given user's id. The where clause and its
 * argument are built from the same id, and the result of delete is returned.
 */
package velrato.android.common.domain.db.clubmember.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.model.user.User

class DeleteClubMembersByUserId(val user: User) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.delete(ClubMemberTable.TABLE,
                entityIdSelection(ClubMemberTable.USER_ID, user.id),
                entityIdArgs(user.id))
    }
}
