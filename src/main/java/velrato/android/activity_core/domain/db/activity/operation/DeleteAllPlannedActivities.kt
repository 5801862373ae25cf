package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Removes every activity instance row that has a timestamp greater than zero.
 */
class DeleteAllPlannedActivities : AsyncDatabaseTransaction() {
    /**
     * Rows with a null or zero timestamp are kept, since "> 0" is false for both. This is a hard
     * delete that sets no dirty flag. Returns the count of rows removed.
     */
    override fun sumItems(): Int {
        return database.delete(ActivityTable.tableName,
                StringBuilder().apply {
                    append(ActivityTable.timestampColumn)
                    append(" > 0")
                }.toString(),
                null)
    }
}
