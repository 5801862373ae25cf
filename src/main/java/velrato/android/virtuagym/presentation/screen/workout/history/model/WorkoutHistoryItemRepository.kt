/*
 * Loads a user's workout history for a date range by joining plan instances to their plan
 * definitions and mapping the rows through the injected mapper. Each mapped item then gets its
 * total and done activity counts from a second query, and these queries run concurrently. The
 * items are changed in place, so the list is returned only after every count job has finished.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.model

import android.database.Cursor
import velrato.android.common.extensions.mapToEntities
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.model.CurrentWorkoutPlanMapper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import javax.inject.Inject

class WorkoutHistoryItemRepository @Inject constructor() : Repository<WorkoutHistoryItem>() {

    @Inject
    lateinit var mapper: CurrentWorkoutPlanMapper

    /**
     * The range is widened to whole days, and an instance is included when it overlaps that range:
     * it must start by the end of the last day and end on or after the start of the first day.
     * With a Mon–Wed range, a Sun–Mon instance is included and a Thu–Fri instance is not. The LEFT
     * JOIN matches a definition by remote or local id and keeps instances that have no definition.
     * Deleted instances are skipped, and rows are ordered oldest start first, with a higher _id
     * first when start dates tie.
     */
    suspend fun findByUserAndDateRange(userId: Int, startTimestamp: Timestamp, endTimestamp: Timestamp): List<WorkoutHistoryItem> {

        val query = "SELECT  plan_instance.plan_inst_id, plan_definition.thumbnail," +
                " plan_definition.name, " +
                " plan_instance._id, " +
                " plan_instance.plan_inst_id, " +
                " plan_instance.start_date, " +
                " plan_instance.remote_plan_definition_id, " +
                " plan_instance.end_date" +
                " FROM plan_instance AS plan_instance" +
                " LEFT JOIN plan AS plan_definition" +
                " ON (plan_instance.remote_plan_definition_id = plan_definition.planid" +
                " OR plan_instance.local_plan_definition_id = plan_definition._id)" +
                " WHERE plan_instance.user_id = $userId" +
                " AND plan_instance.start_date <= ${endTimestamp.endOfDay().getMillis()} " +
                " AND plan_instance.deleted = 0" +
                " AND end_date >= ${startTimestamp.startOfDay().getMillis()}" +
                " ORDER BY plan_instance.start_date ASC," +
                " plan_instance._id DESC "

        return queryWorkoutHistoryItems(query)
    }

    suspend fun queryWorkoutHistoryItems(sql: String): List<WorkoutHistoryItem> {
        val query = SqlQueryBuilder()
            .raw(sql)
            .build()

        val cursor: Cursor = SelectDatabaseOperation(query).execute()

        // The mapper may yield null entries, and addActivityDataToItem skips them.
        val workoutItems = cursor.mapToEntities(mapper)
        // Load the activity counts of all items concurrently
        val workoutItemJobs = workoutItems.map {
            // Each item gets its own coroutine, so the count queries run in parallel.
            GlobalScope.async {
                addActivityDataToItem(it)
            }
        }
        // Suspends until every job is done, and rethrows if any job fails.
        workoutItemJobs.awaitAll()
        return workoutItems
    }

    private suspend fun addActivityDataToItem(workoutItem: WorkoutHistoryItem?) {
        if (workoutItem == null) return

        // Counts activities linked either by the remote plan instance id, which a subquery looks
        // up from the bound local _id, or directly by the local id. With no matching rows, COUNT
        // gives 0 and SUM gives NULL.
        val sql = "SELECT COUNT(*) AS total_activities, " +
                "SUM(${ActivityTable.doneColumn}) AS done_activities " +
                "FROM actinst " +
                "WHERE (" +
                "${ActivityTable.planInstanceIdColumn} = " +
                "(SELECT plan_inst_id FROM plan_instance WHERE _id = ?) " +
                "OR ${ActivityTable.planInstanceLocalIdColumn} = ${workoutItem.planInstanceId})"
        val query = SqlQueryBuilder()
            .raw(sql)
            .build()
        val cursor = SelectDatabaseOperation(query, arrayOf(workoutItem.planInstanceId.toString())).execute()

        // If there is no first row, the counts set by the mapper stay as they are.
        if (cursor.moveToFirst()) {
            with(cursor) {
                workoutItem.doneActivities = CursorHelper.getInt(this, "done_activities")
                workoutItem.totalActivities = CursorHelper.getInt(this, "total_activities")
            }
        }
        cursor.close()
    }
}
