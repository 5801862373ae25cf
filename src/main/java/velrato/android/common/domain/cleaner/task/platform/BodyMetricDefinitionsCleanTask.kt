/*
 * Clears the stored body metric definitions through their data mapper, where the sibling tasks run
 * a delete operation directly. It then resets the definitions' sync time so the next sync fetches
 * them again.
 */
package velrato.android.common.domain.cleaner.task.platform

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class BodyMetricDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var bodyMetricDefinitionDataMapper: BodyMetricDefinitionDataMapper

    override suspend fun clean() {
        bodyMetricDefinitionDataMapper.deleteAll()
        resetTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION)
    }
}
