package velrato.android.activity_core.domain.db.planinstance

import android.content.ContentValues

import androidx.core.util.Pair

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.planinstance.operation.UpdatePlanInstance
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.selectCursor
import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A plan instance has a start and an end time.
 * This interactor exposes methods to access the times of the first and last workout belonging to a
 * plan instance.
 */
class PlanInstanceDurationInteractor @Inject constructor() {

    @Inject
    lateinit var planInstanceRepository: PlanInstanceRepository

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    /**
     * Takes a pair of ids identifying the plan instance and returns a pair with the timestamps of the
     * first and last activity.
     */
    suspend fun findFirstAndLastActivityPlanInstance(ids: Pair<Long, Long>): Pair<Timestamp, Timestamp> {
        // Min and max of the timestamps of all non-deleted activities matched by the plan instance
        // clause. An aggregate query returns a single row, and both values are null when no
        // activity matches.
        val query = SqlQueryBuilder()
                .select("min(${ActivityTable.timestampColumn}) as start", "max(${ActivityTable.timestampColumn}) as end")
                .from("actinst")
                .where(activityRepository.buildPlanInstanceClause(ids.first, ids.second))
                .and(ActivityTable.deletedColumn)
                .equalTo(0)
                .build()

        val cursor = query.selectCursor()
        // The zero defaults stay if the cursor yields no row. Later, 0 for both start and end is
        // read as "no activity left".
        var start = Timestamp(0, TimeUnit.MILLISECONDS)
        var end = Timestamp(0, TimeUnit.MILLISECONDS)

        while (cursor.moveToNext()) {
            start = Timestamp.fromMillis(CursorHelper.getLong(cursor, "start"))
            end = Timestamp.fromMillis(CursorHelper.getLong(cursor, "end"))
        }

        cursor.close()
        return Pair.create(start, end)
    }

    /**
     * Updates a plan instance to match the start and end timestamps of its first and last activity
     * when these lie outside the stored times. If the plan instance doesn't have any activity left
     * the plan instance is marked deleted instead of updated.
     *
     * If the plan instance has been modified the record is marked dirty.
     *
     * This method is a suspend function that must be called from a coroutine context.
     *
     * @param ids the first id of the pair must be the local id of the plan instance that should be
     *            updated.
     */
    suspend fun updateStartAndEndTimes(ids: Pair<Long, Long>) = withContext(Dispatchers.IO) {
        val localPlanInstanceId = ids.first
        val workoutTimes = findFirstAndLastActivityPlanInstance(ids)

        val planInstances = planInstanceRepository.findPlanInstanceByLocalId(localPlanInstanceId)

        val startActivityTime = workoutTimes.first
        val endActivityTime = workoutTimes.second

        if (planInstances.isNotEmpty()) {
            val planInstance = planInstances[0]
            // The stored range only ever widens an update check. An earlier first activity or a
            // later last activity triggers it, and activities inside the stored range change
            // nothing.
            val startDateChanged = startActivityTime.isBefore(planInstance.startTimestamp)
            val endDateChanged = endActivityTime.isAfter(planInstance.endTimestamp)
            // Both values equal the zero defaults, so no activity was found for this plan
            // instance.
            val allWorkoutsDeleted = startActivityTime.getMillis() == 0L && endActivityTime.getMillis() == 0L

            if (allWorkoutsDeleted) {
                planInstanceDataMapper.markDeleted(localPlanInstanceId)
            } else if (startDateChanged || endDateChanged) {
                // A non-positive local id is only logged and nothing is written.
                if (localPlanInstanceId <= 0L) {
                    Logger.log("Invalid plan instance local id : $localPlanInstanceId")
                } else {
                    val values = ContentValues()
                    // Setting dirty to 1 makes the row match the DIRTY = 1 filters in
                    // PlanInstanceRepository.
                    values.put("dirty", 1)
                    // Both dates are replaced even if only one side widened. For example, stored
                    // 10..50 with activities at 5..40 becomes 5..40, so the end moves inward.
                    values.put("start_date", startActivityTime.getMillis())
                    values.put("end_date", endActivityTime.getMillis())
                    val updatePlanInstance = UpdatePlanInstance(
                            values,
                            planInstanceDataMapper.getEntityIdSelection("_id", localPlanInstanceId),
                            planInstanceDataMapper.getEntityIdArgs(localPlanInstanceId)
                    )
                    updatePlanInstance.execute()
                }
            }
        }
    }
}
