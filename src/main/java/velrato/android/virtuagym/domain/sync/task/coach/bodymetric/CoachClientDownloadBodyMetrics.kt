/*
 * Overrides the two hooks of DownloadBodyMetrics: it fetches through the coach client requester
 * and records the sync time against the client's local id.
 */
package velrato.android.virtuagym.domain.sync.task.coach.bodymetric

import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.api.client.requester.CoachClientBodyMetricRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.task.bodymetric.DownloadBodyMetrics
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp
import javax.inject.Inject

/**
 * Downloads the body metrics of the selected coach client.
 */
class CoachClientDownloadBodyMetrics @Inject constructor() : DownloadBodyMetrics() {

    @Inject lateinit var coachClientBodyMetricRequester: CoachClientBodyMetricRequester

    /**
     * Must be assigned before the download runs.
     */
    lateinit var coachClient: CoachClient

    override suspend fun getBodyMetrics(): List<BodyMetric> {
        // The requester is shared, so the client is set on it at each fetch.
        coachClientBodyMetricRequester.coachClient = coachClient
        return coachClientBodyMetricRequester.getBodyMetrics()
    }

    /**
     * The client must have a local id, or !! throws; no subscriber is passed here.
     */
    override fun onSuccessLogTime(): OnSuccessLogTime<*> = CoachClientOnSuccessUpdateSyncTimestamp<Any>(
        null, "Body metrics downloaded for user ${coachClient.name}", coachClient.localId!!,
        CoachClientSyncTimestampTracker.Options.BODY_METRIC)
}
