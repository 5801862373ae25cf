/*
 * Writes flag changes to a single plan instance row by filling ContentValues and running
 * UpdatePlanInstance against the row whose _id matches. clearDirtyFlag resets only the dirty flag.
 * markDeleted sets dirty and deleted together, so a deleted row is always flagged dirty as well.
 */
package velrato.android.activity_core.domain.db.planinstance

import android.content.ContentValues
import velrato.android.activity_core.domain.db.planinstance.operation.UpdatePlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

class PlanInstanceDataMapper @Inject constructor() : DataMapper() {

    /**
     * Returns whatever UpdatePlanInstance.execute reports for the update on the instance's
     * localId.
     */
    suspend fun clearDirtyFlag(planInstance: PlanInstance): Int {
        val dirtyLog = ContentValues()
        dirtyLog.put("dirty", 0)

        val planInstanceId = planInstance.localId
        return UpdatePlanInstance(
                dirtyLog,
                getEntityIdSelection("_id", planInstanceId),
                getEntityIdArgs(planInstanceId)).execute()
    }

    /**
     * The id may be null and is passed unchanged to both selection helpers, and the result of
     * execute is discarded.
     */
    suspend fun markDeleted(localId: Long?) {
        val dirtyLog = ContentValues()
        dirtyLog.put("dirty", 1)
        dirtyLog.put("deleted", 1)

        UpdatePlanInstance(
                dirtyLog,
                getEntityIdSelection("_id", localId),
                getEntityIdArgs(localId)).execute()
    }
}
