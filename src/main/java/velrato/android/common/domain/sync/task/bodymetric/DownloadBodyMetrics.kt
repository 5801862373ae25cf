/*
 * Fetches body metrics from the requester and applies them to the local store: entries flagged
 * deleted are passed to DeleteBodyMetricsByRemoteId, and all others to dataMapper.insertAll.
 * download is the entry point, and getBodyMetrics and onSuccessLogTime are open, so a subclass can
 * replace the source of the metrics and the success handler.
 */
package velrato.android.common.domain.sync.task.bodymetric

import velrato.android.common.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.operation.DeleteBodyMetricsByRemoteId
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx1.await
import javax.inject.Inject

open class DownloadBodyMetrics @Inject constructor() {

    @Inject
    lateinit var requester: BodyMetricRequester
    @Inject
    lateinit var dataMapper: BodyMetricDataMapper

    suspend fun download() {
        val toDownload = getBodyMetrics()
        insertOrDeleteBodyMetrics(toDownload)
    }

    // Deletes and inserts run concurrently; the sync timestamp is updated once both have finished.
    private fun insertOrDeleteBodyMetrics(toDownload: List<BodyMetric>) {
        // runBlocking holds the calling thread until both child jobs finish, even though download
        // itself is a suspend function.
        runBlocking {
            val toUpdateWithoutRemoteId =
                    toDownload.filter { bodyMetric -> bodyMetric.isDeleted }
            // Every downloaded entry falls into exactly one of the two lists, depending on
            // isDeleted.
            val toUpdate = toDownload.filter { bodyMetric -> !bodyMetric.isDeleted }

            val updateWithoutRemoteIds = async { DeleteBodyMetricsByRemoteId(toUpdateWithoutRemoteId).toSingle().await() }
            val updateWithRemoteIds = async { dataMapper.insertAll(toUpdate).await() }

            // If either await throws, the exception leaves runBlocking, and the sync timestamp on
            // the last line is never recorded.
            updateWithoutRemoteIds.await()
            updateWithRemoteIds.await()

            onSuccessLogTime().call()
        }
    }

    open suspend fun getBodyMetrics(): List<BodyMetric> = requester.getBodyMetrics()

    open fun onSuccessLogTime(): OnSuccessLogTime<*> = CommonOnSuccessUpdateSyncTimestamp(
            null,
            "bodymetrics downloaded",
            CommonSyncTimestampTracker.Options.BODYMETRIC
    )
}
