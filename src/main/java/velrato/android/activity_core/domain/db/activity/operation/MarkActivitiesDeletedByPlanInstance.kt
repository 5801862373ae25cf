/*
 * Soft-deletes activities linked to a plan instance. Rows are flagged deleted and dirty and get
 * the current time as modified time instead of being removed, and the count of updated rows is
 * returned.
 */
package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

internal class MarkActivitiesDeletedByPlanInstance(private val localPlanInstanceId: Long, private val remotePlanInstanceId: Long) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        val values = ContentValues().apply {
            put(ActivityTable.deletedColumn, 1)
            put(ActivityTable.dirtyColumn, 1)
            put(ActivityTable.modifiedColumn, System.currentTimeMillis())
        }

        // Matches on either id through bound args. For local 7 and remote 42, a row holding 42 or
        // 7 in the matching column is updated.
        val whereClause = buildString {
            append(ActivityTable.planInstanceIdColumn).append(" = ? OR ").append(ActivityTable.planInstanceLocalIdColumn).append(" = ?")
        }
        val whereArgs = arrayOf(remotePlanInstanceId.toString(), localPlanInstanceId.toString())

        return database.update(ActivityTable.tableName, values, whereClause, whereArgs)
    }

}
