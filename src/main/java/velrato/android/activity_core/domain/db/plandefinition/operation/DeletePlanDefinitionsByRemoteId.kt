/*
 * Deletes each given plan by its remote planid, along with the activity rows that carry the same
 * plan id and have no timestamp. Activities that have a timestamp stay in the table.
 */
package velrato.android.activity_core.domain.db.plandefinition.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class DeletePlanDefinitionsByRemoteId(planDefinitions: List<PlanDefinition>) : AsyncDatabaseListTransaction<PlanDefinition>(planDefinitions) {

    override fun itemValue(definition: PlanDefinition): Int {
        // remoteId must be set, otherwise the !! throws for this item.
        val remoteId = definition.remoteId!!
        val selection = entityIdSelection("planid", remoteId)
        val planRowsAffected = database.delete("plan", selection, entityIdArgs(remoteId))

        val activityRemoteId = definition.remoteId!!
        val deletePlanActivitiesRemote = entityIdSelection(ActivityTable.planIdColumn, activityRemoteId) + " AND " +
                ActivityTable.timestampColumn + " IS NULL"
        database.delete(ActivityTable.tableName, deletePlanActivitiesRemote, entityIdArgs(activityRemoteId))

        // The result counts deleted plan rows only, not activities.
        return planRowsAffected
    }

}
