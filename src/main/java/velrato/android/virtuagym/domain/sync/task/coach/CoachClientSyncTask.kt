/*
 * Chains three Single sources so that each one starts only after the previous one succeeds, then
 * posts the finished signal for all coach clients.
 */
package velrato.android.virtuagym.domain.sync.task.coach

import rx.Single
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/**
 * Sends the clients added and changed offline, then downloads the coach's clients; the screens
 * waiting for the clients hear when they are in.
 */
class CoachClientSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var sendUnsyncedCoachClients: SendUnsyncedCoachClients
    @Inject lateinit var sendUpdatedCoachClients: SendUpdatedCoachClients
    @Inject lateinit var downloadCoachClients: DownloadCoachClients
    @Inject lateinit var syncBus: SyncBus

    override fun sync(): Single<Number> {
        // Users without coaching features get 0 and no request is made.
        if (!userDetails.hasCoachingFeatures) {
            return Single.just(0)
        }
        // A failing step skips the remaining steps and the bus post, so waiting screens are told
        // only about a complete sync; a successful run maps to 0.
        return Single.create(sendUnsyncedCoachClients)
                .flatMap { Single.create(sendUpdatedCoachClients) }
                .flatMap { Single.create(downloadCoachClients) }
                .doOnSuccess { syncBus.postSyncFinished(CommonSyncTimestampTracker.Options.ALL_COACH_CLIENTS) }
                .map<Number> { 0 }
    }
}
