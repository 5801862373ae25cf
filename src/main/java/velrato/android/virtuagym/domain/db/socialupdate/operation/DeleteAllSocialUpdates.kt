/*
 * Deletes every row of the socialupdate table, passing no where clause, and returns what delete
 * reports.
 */
package velrato.android.virtuagym.domain.db.socialupdate.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllSocialUpdates : AsyncDatabaseTransaction() {
    override fun sumItems(): Int {
        return database.delete("socialupdate", null, null)
    }
}
