package velrato.android.virtuagym.domain.sync.task.coach

import rx.Single
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/**
 * Sends the clients added and changed offline, then downloads the coach's clients.
 */
class CoachClientSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var sendUnsyncedCoachClients: SendUnsyncedCoachClients
    @Inject lateinit var sendUpdatedCoachClients: SendUpdatedCoachClients
    @Inject lateinit var downloadCoachClients: DownloadCoachClients

    override fun sync(): Single<Number> {
        if (!userDetails.hasCoachingFeatures) {
            return Single.just(0)
        }
        return Single.create(sendUnsyncedCoachClients)
                .flatMap { Single.create(sendUpdatedCoachClients) }
                .flatMap { Single.create(downloadCoachClients) }
                .map<Number> { 0 }
    }
}
