/*
 * Splits a batch of downloaded plan definitions by their deleted flag, removes the flagged ones by
 * remote id and inserts the rest, returning the count from the insert operation.
 */
package velrato.android.activity_core.domain.sync.plandefinition

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByRemoteId
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import javax.inject.Inject

/** Stores downloaded plan definitions: deleted ones are removed, the others inserted or updated. */
class InsertOrDeletePlanDefinitions @Inject constructor() {

    @Inject lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    suspend fun insertOrDelete(planDefinitions: List<PlanDefinition>): Int {
        // partition keeps input order; for example, flags [true, false, false] give one deleted
        // and two kept. An empty list yields two empty lists.
        val (deleted, kept) = planDefinitions.partition { it.deleted }
        // Runs before the insert, so deletions are handled first within one call.
        DeletePlanDefinitionsByRemoteId(deleted).execute()
        return InsertPlanDefinitions(kept).execute()
    }
}
