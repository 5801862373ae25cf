/*
 * Writes each plan into the "plan" table and then replaces its untimestamped activities. itemValue
 * decides between insert and update, resolves the row's local id and stores it back in the
 * definition. It then deletes the plan's activity rows that have no timestamp and inserts the
 * current ones, each tagged with its day index. The mappers are injected in init, before any
 * itemValue call can use them.
 */
package velrato.android.activity_core.domain.db.plandefinition.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class InsertPlanDefinitions(planDefinitions: List<PlanDefinition>) : AsyncDatabaseListTransaction<PlanDefinition>(planDefinitions) {

    @Inject open lateinit var planDefinitionMapper: PlanDefinitionMapper
    @Inject open lateinit var activityMapper: ActivityMapper

    init {
        DaggerActivityCoreDatabaseOperationComponent.builder()
                .commonComponent(CommonInjector.getApplicationComponent())
                .build()
                .inject(this)
    }

    /**
     * Inserts plans that have neither id. Otherwise it updates the row with the same remote id,
     * or with the same local id when there is no remote id, and inserts when no row matched.
     * Returns 1 when the plan ends with a local id, else 0.
     */
    override fun itemValue(definition: PlanDefinition): Int {
        val itemLocalId: Long

        if ((definition.localId == null) && (definition.remoteId == null)) {
            itemLocalId = insertPlanDefinition(definition)
        } else {
            val byLocalId = definition.remoteId == null
            // The single argument is the local id when there is no remote id, otherwise the remote
            // id; for example, remoteId 42 gives ["42"].
            val whereArgs = arrayOf(if (byLocalId) definition.localId.toString() else definition.remoteId.toString())
            val planValues = planDefinitionMapper.toContentValues(definition)
            val whereClause = if (byLocalId) "_id = ?" else "planid = ? AND planid IS NOT NULL"
            val rowsAffected = database.update("plan", planValues, whereClause, whereArgs)
            if (rowsAffected > 0L && byLocalId) {
                itemLocalId = definition.localId!!
            } else if (rowsAffected > 0L) {
                val planIdColumn = SqlQueryBuilder()
                        .select("_id")
                        .from("plan")
                        .where("planid")
                        .equalTo(definition.remoteId!!)
                        .limit(1)
                        .build()
                val cursor = database.rawQuery(planIdColumn.sql, null)

                cursor.moveToFirst()
                itemLocalId = cursor.getLong(cursor.getColumnIndex("_id"))
                cursor.close()
            } else {
                // Also reached when a plan carries only a local id but no row has that _id, so the
                // plan is inserted as a new row.
                itemLocalId = insertPlanDefinition(definition)
            }
        }

        // If no positive id was obtained, the activities are left untouched and the method returns
        // 0.
        if (itemLocalId > 0) {
            // Writes the resolved id back into the caller's object; InsertPlanAction relies on
            // this when it returns the plan.
            definition.localId = itemLocalId

            // Remove the stored activities of this plan that have no timestamp before inserting the current ones.
            val deletePlanActivitiesLocal = ActivityTable.planDefinitionLocalIdColumn + " = ? AND " +
                    ActivityTable.planDefinitionLocalIdColumn + " IS NOT NULL AND " +
                    ActivityTable.timestampColumn + " IS NULL"
            // The delete runs before the inserts, so saving the same plan again replaces its
            // untimestamped activities instead of duplicating them.
            database.delete(ActivityTable.tableName, deletePlanActivitiesLocal, arrayOf(definition.localId.toString()))

            val activityGroups = definition.activities
            // activities is a list of per-day lists, and the outer index becomes the day id. For
            // example, [[a, b], [c]] stores a and b with day 0 and c with day 1.
            for (day in activityGroups.indices) {
                for (activity in activityGroups[day]) {
                    val d = day
                    val activityValues = activityMapper.toContentValues(activity)
                    activityValues.put(ActivityTable.planDefinitionLocalIdColumn, definition.localId)
                    // May store null when the plan has no remote id yet.
                    activityValues.put(ActivityTable.planIdColumn, definition.remoteId)
                    activityValues.put(ActivityTable.dayIdColumn, d)

                    database.insert(ActivityTable.tableName, null, activityValues)
                }

            }

        }

        return if (itemLocalId > 0L) 1 else 0
    }

    /**
     * Returns the row id reported by the insert, which itemValue then uses as the plan's local id.
     */
    fun insertPlanDefinition(definition: PlanDefinition): Long {
        val planValues = planDefinitionMapper.toContentValues(definition)
        return database.insert("plan", null, planValues)
    }
}
