/*
 * Fetches the definitions, inserts them, then stores the server time as the definition sync
 * timestamp; every Exception is logged and swallowed, so download() returns normally whatever step
 * fails.
 */
package velrato.android.common.domain.sync.task.bodymetricdefinition

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.bodymetricdefinition.requester.BodyMetricDefinitionRequester
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.logging.Logger
import javax.inject.Inject

/** Downloads changed body metric definitions, stores them and records the sync time. */
class DownloadBodyMetricDefinitions @Inject constructor() {

    @Inject
    lateinit var bodyMetricDefinitionRequester: BodyMetricDefinitionRequester

    @Inject
    lateinit var bodyMetricDefinitionDataMapper: BodyMetricDefinitionDataMapper

    suspend fun download() {
        try {
            // A null fetch result returns at once: nothing is inserted and the timestamp stays as
            // it was.
            val (definitions, serverTime) = bodyMetricDefinitionRequester.fetchDefinitions() ?: return
            bodyMetricDefinitionDataMapper.insert(definitions)
            // Runs only after the insert returned, so a failed insert leaves the previous
            // timestamp in place; serverTime is read as seconds.
            CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION, Timestamp.fromSeconds(serverTime))
        } catch (e: Exception) {
            Logger.log(e)
        }
    }
}
