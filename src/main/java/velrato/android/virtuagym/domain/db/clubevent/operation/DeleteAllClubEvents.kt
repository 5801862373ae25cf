/*
 * Deletes every row of club_event in an async transaction and returns the count removed.
 */
package velrato.android.virtuagym.domain.db.clubevent.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllClubEvents : AsyncDatabaseTransaction() {
    override fun sumItems(): Int {
        return database.delete("club_event", null, null)
    }
}
