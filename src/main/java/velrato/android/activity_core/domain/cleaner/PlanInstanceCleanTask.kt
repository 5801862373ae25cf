/*
 * Runs the delete-all plan instance operation against the local database, then resets the
 * PLAN_INSTANCE sync timestamp.
 */
package velrato.android.activity_core.domain.cleaner

import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.operation.DeleteAllPlanInstances
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class PlanInstanceCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    internal lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    override suspend fun clean() {
        DeleteAllPlanInstances().execute()

        // Sequential after the suspending delete, so this reset is skipped whenever that operation
        // throws.
        resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_INSTANCE)
    }
}
