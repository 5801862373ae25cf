/*
 * List transaction that stores plan instances. Its mapper is injected in the initializer through
 * the activity core database component. For each instance it first removes any stored row with the
 * same remote id, then inserts the mapped content values. After a successful insert it writes the
 * new row id back into the instance. Each item counts 1 when inserted and 0 when the insert fails.
 */
package velrato.android.activity_core.domain.db.planinstance.operation

import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Inserts plan instances, replacing a stored one with the same remote id; sets the new local ids. */
class InsertPlanInstances(planInstances: List<PlanInstance>) : AsyncDatabaseListTransaction<PlanInstance>(planInstances) {

    @Inject
    lateinit var planInstanceMapper: PlanInstanceMapper

    /**
     * Injection must finish before itemValue runs, because itemValue reads the lateinit
     * planInstanceMapper.
     */
    init {
        DaggerActivityCoreDatabaseOperationComponent
            .builder()
            .commonComponent(CommonInjector.getApplicationComponent())
            .build()
            .inject(this)
    }

    override fun itemValue(planInstance: PlanInstance): Int {
        // Instances without a remote id skip the delete and are always inserted as new rows.
        if (planInstance.remoteId != null) {
            database.delete(PlanInstanceTable.TABLE_NAME, entityIdSelection(PlanInstanceTable.PLAN_INSTANCE_ID, planInstance.remoteId),
                entityIdArgs(planInstance.remoteId))
        }
        val newRowId = database.insert(PlanInstanceTable.TABLE_NAME, null, planInstanceMapper.toContentValues(planInstance))
        // SQLiteDatabase.insert returns -1 on failure; localId then stays unchanged and the item
        // counts 0.
        if (newRowId > 0) {
            planInstance.localId = newRowId
            return 1
        }
        return 0
    }
}
