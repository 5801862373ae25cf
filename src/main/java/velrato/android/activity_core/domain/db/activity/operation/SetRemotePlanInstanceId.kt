/*
 * Writes a remote plan instance id onto the activities that reference the plan instance by its
 * local id. It marks those rows dirty, leaves the modified time untouched, and returns the number
 * of rows updated.
 */
package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class SetRemotePlanInstanceId(val planInstance: PlanInstance, val planInstanceRemoteId: Long) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        val values = ContentValues().apply {
            put(ActivityTable.planInstanceIdColumn, planInstanceRemoteId)
            put(ActivityTable.dirtyColumn, 1)
        }

        // The selection and its args are both built from this one local id, which may be null.
        val localPlanInstanceId: Long? = planInstance.localId

        return database.update(
            ActivityTable.tableName,
            values,
            entityIdSelection(ActivityTable.planInstanceLocalIdColumn, localPlanInstanceId),
            entityIdArgs(localPlanInstanceId)
        )
    }
}
