/*
 * Runs the operation that deletes all planned activities, then resets the ACTIVITY sync timestamp.
 */
package velrato.android.activity_core.domain.cleaner

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.operation.DeleteAllPlannedActivities
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class UserActivitiesCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    internal lateinit var activityDataMapper: ActivityDataMapper

    override suspend fun clean() {
        DeleteAllPlannedActivities().execute()

        // Runs only after execute returns; an exception from the delete means this reset never
        // happens.
        resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY)
    }
}
