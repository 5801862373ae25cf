/*
 * Empties the user_info table by deleting every row, and returns the number of rows removed.
 */
package velrato.android.common.domain.db.user.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteUser : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.delete(
            "user_info",
            null,
            null
        )
    }
}
