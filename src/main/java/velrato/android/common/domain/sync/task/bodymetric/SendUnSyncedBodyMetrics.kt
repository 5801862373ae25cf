package velrato.android.common.domain.sync.task.bodymetric

import velrato.android.common.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Sends each body metric that has no remote id yet, and stores the id the server gives it. A
 * metric the server rejects keeps no remote id, so it is sent again on the next sync.
 */
class SendUnSyncedBodyMetrics @Inject constructor() {

    @Inject
    lateinit var repository: BodyMetricRepository

    @Inject
    lateinit var requester: BodyMetricRequester

    @Inject
    lateinit var dataMapper: BodyMetricDataMapper

    suspend fun sendUnSynced() {
        for (bodyMetric in repository.findUnSynced()) {
            try {
                val response = requester.putBodyMetric(bodyMetric)
                val remoteId = response.body()?.result?.metric_id
                if (response.isSuccessful && remoteId != null) {
                    dataMapper.setRemoteId(bodyMetric, remoteId)
                }
            } catch (e: Exception) {
                Logger.log(e)
            }
        }
        OnSuccessLogTime<Any>(null, "unsynced bodymetrics sent").call()
    }
}
