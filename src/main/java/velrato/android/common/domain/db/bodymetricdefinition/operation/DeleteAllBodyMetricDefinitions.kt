package velrato.android.common.domain.db.bodymetricdefinition.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Database operation to delete all body metric definitions.
 */
class DeleteAllBodyMetricDefinitions : AsyncDatabaseTransaction() {

    /**
     * A null where clause removes every row from bodymetricdef.
     */
    override fun sumItems(): Int {
        return database.delete("bodymetricdef", null, null)
    }
}
