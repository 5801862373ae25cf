/*
 * Soft-deletes a plan instance's activities and keeps the instance's time span in step. The
 * day-based and day-and-future methods each select the activities to remove and pass them to
 * deleteDataOfPlan. deleteDataOfPlan marks each activity deleted in turn and then recomputes the
 * plan instance's start and end times from the local and remote ids.
 * deletePlanInstanceWithActivities instead marks the plan instance itself deleted, then its
 * activities, and does no time recalculation.
 */
package velrato.android.activity_core.domain.db.planinstance

import androidx.core.util.Pair
import app.util.db.query.sqlQueryBuilder
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.MarkActivitiesDeletedByPlanInstance
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import kotlinx.coroutines.rx1.await
import javax.inject.Inject

class DeletePlanInstanceInteractor @Inject constructor() {

    @Inject lateinit var planInstanceDataMapper: PlanInstanceDataMapper
    @Inject lateinit var activityDataMapper: ActivityDataMapper

    @Inject lateinit var userDetails: UserDetails

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var planInstanceDurationInteractor: PlanInstanceDurationInteractor

    suspend fun deletePlanInstanceFromDay(localPlanInstanceId: Long, remotePlanInstanceId: Long, day: Timestamp) {
        // Selects the current user's activities on the given day that belong to the plan instance
        // by either its local or its remote id.
        val activatesToDelete = activityRepository.findByIdsOnDay(day, localPlanInstanceId, remotePlanInstanceId, userDetails.userId)
        deleteDataOfPlan(activatesToDelete, localPlanInstanceId, remotePlanInstanceId)
    }

    suspend fun deletePlanInstanceFromDayAndFuture(localPlanInstanceId: Long, remotePlanInstanceId: Long, deleteStartDate: Timestamp) {
        val userId = userDetails.userId
        // The parentheses keep the OR inside this clause; without them a row matching either id
        // would bypass the timestamp, deleted and user filters that come before it.
        val selection = " AND (${ActivityTable.planInstanceLocalIdColumn} = $localPlanInstanceId " +
                "OR ${ActivityTable.planInstanceIdColumn} = $remotePlanInstanceId)"

        // Builds a query over "actinst" for rows at or after the start date that are not yet
        // deleted and belong to the current user, ordered by the ord column.
        val query = sqlQueryBuilder().apply {
            from("actinst")
            where(ActivityTable.timestampColumn)
            greaterOrEqual(deleteStartDate.getMillis())
            and(ActivityTable.deletedColumn)
            equalTo(0)
            and(ActivityTable.userIdColumn)
            equalTo(userId)
            raw(selection)
            orderBy(ActivityTable.ordColumn)
        }.build()

        val activatesToDelete = activityRepository.query(query.sql, activityRepository.activityMapper)
        deleteDataOfPlan(activatesToDelete, localPlanInstanceId, remotePlanInstanceId)
    }

    suspend fun deletePlanInstanceWithActivities(localId: Long, remotePlanInstanceId: Long) {
        // The instance row is flagged first and the activities second, and no start/end update
        // follows because the instance itself is gone.
        planInstanceDataMapper.markDeleted(localId)
        MarkActivitiesDeletedByPlanInstance(localId, remotePlanInstanceId).execute()
    }

    suspend fun deleteDataOfPlan(activitiesToDelete: List<Activity>, localPlanInstanceId: Long, remotePlanInstanceId: Long) {
        // Delete all given activities of this plan instance
        for (activityToDelete in activitiesToDelete) {
            // Each deletion is awaited before the next starts, so an error stops the loop before
            // the start and end times are updated.
            activityDataMapper.markAsDeleted(activityToDelete).await()
        }

        // update plan instance start/end times after deleting
        planInstanceDurationInteractor.updateStartAndEndTimes(Pair.create(localPlanInstanceId, remotePlanInstanceId))
    }
}
