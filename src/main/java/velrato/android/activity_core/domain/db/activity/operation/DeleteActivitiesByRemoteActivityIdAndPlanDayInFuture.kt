/*
 * Soft-deletes rather than removes: matching rows get deleted = 1, dirty = 1 and modified set to
 * the current time in milliseconds, and sumItems returns the number of rows updated. A row matches
 * when its timestamp is at or after the start of day, it belongs to the plan instance by either
 * its remote or its local id, its dayid equals planDayIndex, its actdefid is among the given ids
 * and it is not already deleted.
 */
package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp

class DeleteActivitiesByRemoteActivityIdAndPlanDayInFuture(
        val activityDefinitionRemoteIds: List<Long>,
        val planDayIndex: Int,
        val planInstanceLocalId: Long,
        val planInstanceRemoteId: Long,
        val day: Timestamp) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        val values = ContentValues()
        values.put(ActivityTable.deletedColumn, 1)
        values.put(ActivityTable.dirtyColumn, 1)
        values.put(ActivityTable.modifiedColumn, System.currentTimeMillis())

        return database.update(
                ActivityTable.tableName,
                values,
                StringBuilder().apply {
                    // For ids [7, 9], the clause reads timestamp >= ? AND (planinstid = ? OR
                    // planinst_local_id = ?) AND dayid = ? AND actdefid IN (7,9) AND deleted = 0.
                    // The ids are written into the text, while the four placeholders take the
                    // arguments below in that order.
                    append(ActivityTable.timestampColumn).append(" >= ? ").append("AND (")
                    append(ActivityTable.planInstanceIdColumn).append(" = ? ").append("OR ")
                    append(ActivityTable.planInstanceLocalIdColumn).append(" = ?) ").append("AND ")
                    append(ActivityTable.dayIdColumn).append(" = ? ").append("AND ")
                    append(ActivityTable.activityDefinitionIdColumn)
                    append(" IN (")
                    append(activityDefinitionRemoteIds.joinToString(separator = ",")).append(") ").append("AND ").append(ActivityTable.deletedColumn)
                    append(" = 0")
                }.toString(),
                arrayOf(day.startOfDay().getMillis().toString(), planInstanceRemoteId.toString(), planInstanceLocalId.toString(), planDayIndex.toString())
        )
    }
}
