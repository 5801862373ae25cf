/*
 * Removes every row of the club table and returns the deleted row count from
 * SQLiteDatabase.delete.
 */
package velrato.android.common.domain.db.club.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllClubs : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.delete("club", null, null)
    }
}
