/*
 * Deletes all stored activity heart rates through DeleteAllActivityHeartRates, without resetting
 * any sync timestamp. FitnessCleaner runs it right after the user activities task.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper
import velrato.android.activity_core.domain.db.activityheartratesession.operation.DeleteAllActivityHeartRates
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

class UserActivityHeartRatesCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var activityHeartRateSessionDataMapper: ActivityHeartRateSessionDataMapper

    override suspend fun clean() {
        DeleteAllActivityHeartRates().execute()
    }
}
