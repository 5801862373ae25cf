/*
 * Looks up the selected coach client when the Single is subscribed, blocking that thread. Body
 * metrics are downloaded only if a client is selected and syncable; the result is 0 in every case.
 */
package velrato.android.virtuagym.domain.sync.task.coach.bodymetric

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/**
 * Downloads the body metrics of the selected coach client.
 */
class CoachClientBodyMetricSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var coachClientDownloadBodyMetrics: CoachClientDownloadBodyMetrics

    override fun sync(): Single<Number> = Single.fromCallable<Number> {
        runBlocking {
            val coachClient = coachClientRepository.findSelectedAsync()
            if (coachClient != null && coachClient.isSyncable()) {
                // The client must be set before download, which reads it.
                coachClientDownloadBodyMetrics.coachClient = coachClient
                coachClientDownloadBodyMetrics.download()
            }
        }
        0
    }
}
