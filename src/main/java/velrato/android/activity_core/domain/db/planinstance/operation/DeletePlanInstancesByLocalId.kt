/*
 * List transaction that deletes each given plan instance's row by its local _id. The item value is
 * the number of rows removed for that instance, 0 when no row matches.
 */
package velrato.android.activity_core.domain.db.planinstance.operation

import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class DeletePlanInstancesByLocalId(planInstances: List<PlanInstance>) : AsyncDatabaseListTransaction<PlanInstance>(planInstances) {

    override fun itemValue(planInstance: PlanInstance): Int {
        val localId = planInstance.localId
        return database.delete(PlanInstanceTable.TABLE_NAME, entityIdSelection("_id", localId), entityIdArgs(localId))
    }
}
