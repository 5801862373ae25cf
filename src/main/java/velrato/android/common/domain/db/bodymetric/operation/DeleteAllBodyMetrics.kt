package velrato.android.common.domain.db.bodymetric.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Database operation to delete all body metrics.
 */
class DeleteAllBodyMetrics : AsyncDatabaseTransaction() {

    /**
     * A null where clause removes every row, including rows already marked deleted.
     */
    override fun sumItems(): Int {
        return database.delete("bodymetrics", null, null)
    }
}
