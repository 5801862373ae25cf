/*
 * Deletes each given plan row by its local _id. It also deletes that plan's activity rows that
 * have no timestamp, matched on the plan's local id. Activities that have a timestamp are kept.
 */
package velrato.android.activity_core.domain.db.plandefinition.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class DeletePlanDefinitionsByLocalId(planDefinitions: List<PlanDefinition>) : AsyncDatabaseListTransaction<PlanDefinition>(planDefinitions) {

    override fun itemValue(definition: PlanDefinition): Int {

        // localId must be non-null, otherwise the !! throws for this item.
        val localId = definition.localId!!
        val planEntityIdSelection = entityIdSelection("_id", localId)
        val planRowsAffected = database.delete("plan", planEntityIdSelection, entityIdArgs(localId))

        val activityLocalId = definition.localId!!
        val deletePlanActivitiesLocal = entityIdSelection(ActivityTable.planDefinitionLocalIdColumn, activityLocalId) + " AND " +
                ActivityTable.timestampColumn + " IS NULL"
        database.delete(ActivityTable.tableName, deletePlanActivitiesLocal, entityIdArgs(activityLocalId))

        // Only plan rows count toward the result; deleted activity rows are not included.
        return planRowsAffected

    }

}
