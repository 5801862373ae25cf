/*
 * Deletes activities of one plan instance that are not marked done, matching them by either the
 * plan instance's remote id or its local id, and returns the number of rows removed.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteUndoneActivitiesByPlanInstance(private val planInstance: PlanInstance) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        var rowsDeleted = 0
        val queries = mutableListOf<String>()
        val queryValues = mutableListOf<String>()

        // The remote id column is matched only when the remote id is set and positive, so a plan
        // instance without a remote id is matched by its local id alone.
        planInstance.remoteId?.run {
            if (this > 0) {
                queries.add(ActivityTable.planInstanceIdColumn)
                queryValues.add(this.toString())
            }
        }

        val localPlanInstanceId = planInstance.localId?.takeIf { it > 0 }
        queries.add(ActivityTable.planInstanceLocalIdColumn)
        queryValues.add(localPlanInstanceId.toString())

        if (queries.isNotEmpty()) {
            // For remote id 42 and local id 7 the clause reads done != 1 AND (remote column = ? OR
            // local column = ?) with args "42", "7". The parentheses keep the OR inside the done
            // filter.
            val where = buildString {
                append(ActivityTable.doneColumn).append(" != 1").append(" AND ")
                append("(")
                // Each column is matched against its value in queryValues
                append(queries.joinToString(separator = " OR ") { "$it = ?" })
                append(")")
            }

            rowsDeleted = database.delete(ActivityTable.tableName, where, queryValues.toTypedArray())
        }

        return rowsDeleted
    }
}
