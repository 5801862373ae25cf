/*
 * Writes plan definition deletions and the dirty flag to the database through operation objects.
 * delete does a soft delete for plans with a remote id, setting the deleted and dirty columns, and
 * otherwise removes the row outright. markClean clears dirty. Both flag writes go through
 * updatePlanDefinition, which targets one row by its _id.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.db.plandefinition.operation.UpdatePlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.db.DataMapper
import rx.Single
import javax.inject.Inject

class PlanDefinitionDataMapper @Inject constructor() : DataMapper() {

    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Removes the rows straight away, whatever their remoteId, unlike delete, and returns the Int
     * that execute yields.
     */
    suspend fun deletePlanDefinitions(planDefinitions: List<PlanDefinition>): Int {
        return DeletePlanDefinitionsByLocalId(planDefinitions).execute()
    }

    fun delete(planDefinition: PlanDefinition): Single<Int> {
        return if (planDefinition.remoteId != null) {
            // Plans which needs to be deleted from server need to be marked as dirty.
            val planDefinitionContentValues = ContentValues()
            planDefinitionContentValues.put("deleted", 1)
            planDefinitionContentValues.put("dirty", 1)
            updatePlanDefinition(planDefinitionContentValues, planDefinition.localId)
        } else {
            // If the plan doesn't exist in the cloud, it can be deleted locally.
            DeletePlanDefinitionsByLocalId(listOf(planDefinition)).toSingle()
        }
    }

    fun markClean(planDefinition: PlanDefinition): Single<Int> {
        val planDefinitionContentValues = ContentValues()
        // Only dirty is reset, so a soft-deleted plan keeps deleted = 1.
        planDefinitionContentValues.put("dirty", 0)
        return updatePlanDefinition(planDefinitionContentValues, planDefinition.localId)
    }

    /**
     * The selection matches the _id column, which holds the local id, not the remote planid.
     */
    fun updatePlanDefinition(contentValues: ContentValues, planDefinitionId: Long?): Single<Int> {
        return UpdatePlanDefinition(
                contentValues,
                getEntityIdSelection("_id", planDefinitionId),
                getEntityIdArgs(planDefinitionId)
        ).toSingle()
    }
}
