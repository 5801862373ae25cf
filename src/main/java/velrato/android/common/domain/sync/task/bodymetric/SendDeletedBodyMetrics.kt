/*
 * Sends a delete request to the server for each locally deleted body metric, then logs completion
 * without a subscriber.
 */
package velrato.android.common.domain.sync.task.bodymetric

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.sync.OnSuccessLogTime
import javax.inject.Inject

class SendDeletedBodyMetrics @Inject constructor() {

    @Inject
    lateinit var repository: BodyMetricRepository
    @Inject
    lateinit var requester: BodyMetricRequester
    @Inject
    lateinit var dataMapper: BodyMetricDataMapper

    suspend fun sendDeleted() {
        val result = repository.findDeleted()
        // Each deleted body metric is removed remotely, and locally once the server accepted the delete.
        result.forEach { bodyMetric ->
            val domainID = VelratoAppBase.prefs.getDomainId()
            val bodymetricClient = requester.apiClient.bodyMetricApi
            // remoteId is asserted non-null, so a deleted record without a remote id throws here
            // and ends the loop.
            val response = bodymetricClient.delete(bodyMetric.remoteId!!, domainID)
            // On an unsuccessful response, the local record is kept for a later run.
            if (response.isSuccessful) {
                dataMapper.deleteByLocalId(bodyMetric)
            }
        }
        // This line runs after every record has been tried, even if some server deletes were
        // rejected, because only an exception stops the loop.
        OnSuccessLogTime<Any>(null, "deleted bodymetrics send").call()
    }
}
