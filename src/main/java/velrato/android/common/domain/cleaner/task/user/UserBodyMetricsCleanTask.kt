/*
 * Deletes every stored body metric of the user, then resets the body metric sync time so the next
 * sync fetches them again.
 */
package velrato.android.common.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.operation.DeleteAllBodyMetrics
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class UserBodyMetricsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    override suspend fun clean() {
        DeleteAllBodyMetrics().execute()
        // Runs only after the delete has completed; a failed delete leaves the sync time
        // untouched.
        resetTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC)
    }
}
