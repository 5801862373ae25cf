/*
 * Reads plan instance rows from the plan_instance table and turns each one into a PlanInstance
 * through the injected mapper. Each query is assembled with SqlQueryBuilder. The two plain methods
 * hand the finished SQL string to the query helper inherited from Repository. The two suspend
 * methods move to Dispatchers.IO and map a cursor instead. The queries divide rows by sync state:
 * dirty rows without a plan instance id, dirty undeleted rows that have one, dirty deleted rows
 * that have one, and a lookup by local id.
 */
package velrato.android.activity_core.domain.db.planinstance

import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.mapCursor
import velrato.android.common.data.db.selectCursor

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlanInstanceRepository @Inject constructor() : Repository<PlanInstance>() {

    /**
     * Being lateinit, reading this before injection has run throws
     * UninitializedPropertyAccessException, so every method here depends on injection having
     * happened first.
     */
    @Inject
    lateinit var mapper: PlanInstanceMapper

    /**
     * Return all dirty [PlanInstance]s that have no plan instance id yet but do have a remote plan
     * definition id.
     */
    fun getDirtyPlanInstances(): List<PlanInstance> {
        // A row with a null plan_inst_id, a remote_plan_definition_id of 5 and dirty = 1 is
        // returned. The same row with dirty = 0, or with no remote id, is not.
        val query = SqlQueryBuilder()
                              .from(PlanInstanceTable.TABLE_NAME)
                              .where(PlanInstanceTable.PLAN_INSTANCE_ID)
                              .isNull()
                              .and(PlanInstanceTable.REMOTE_PLAN_DEFINITION_ID)
                              .isNotNull()
                              .and(PlanInstanceTable.DIRTY)
                              .equalTo(1)
                              .build()
                              .sql

        return query(query, mapper)
    }

    /**
     * Return all dirty, not deleted [PlanInstance]s that have a plan instance id.
     */
    fun getDirtyUndeletedPlanInstances(): List<PlanInstance> {
        // Requiring deleted = 0 keeps these rows apart from the ones findDeleted returns, since
        // both queries otherwise demand a plan instance id and dirty = 1.
        val query = SqlQueryBuilder()
                              .from(PlanInstanceTable.TABLE_NAME)
                              .where(PlanInstanceTable.DELETED)
                              .equalTo(0)
                              .and(PlanInstanceTable.PLAN_INSTANCE_ID)
                              .isNotNull()
                              .and(PlanInstanceTable.DIRTY)
                              .equalTo(1)
                              .build()
                              .sql

        return query(query, mapper)
    }

    /**
     * Return all dirty, deleted [PlanInstance]s that have a plan instance id.
     */
    suspend fun findDeleted(): List<PlanInstance> = withContext(Dispatchers.IO) {
        val queryBuilder = SqlQueryBuilder()
        // The chain's result is discarded, so build below relies on these calls having changed
        // this same builder.
        queryBuilder
                .from(PlanInstanceTable.TABLE_NAME)
                .where(PlanInstanceTable.DELETED)
                .equalTo(1)
                .and(PlanInstanceTable.PLAN_INSTANCE_ID)
                .isNotNull()
                .and(PlanInstanceTable.DIRTY)
                .equalTo(1)

        val query = queryBuilder.build()
        val cursor = query.selectCursor()

        cursor.mapCursor(mapper)
    }

    /**
     * Return the [PlanInstance]s with the given local id.
     */
    suspend fun findPlanInstanceByLocalId(localId: Long): List<PlanInstance> = withContext(Dispatchers.IO) {
        // The result is empty when no row has this _id. PlanInstanceDurationInteractor checks
        // isNotEmpty before reading element 0.
        SqlQueryBuilder()
                .from(PlanInstanceTable.TABLE_NAME)
                .where("_id")
                .equalTo(localId)
                .build()
                .selectCursor()
                .mapCursor(mapper)
    }

}
