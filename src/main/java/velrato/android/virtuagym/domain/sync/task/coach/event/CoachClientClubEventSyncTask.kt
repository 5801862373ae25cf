/*
 * Looks up the selected coach client when sync is called, blocking the caller, and returns 0 if
 * there is none or it is not syncable. Otherwise it hands the client to
 * CoachClientDownloadClubEvents and wraps that in a Single.
 */
package velrato.android.virtuagym.domain.sync.task.coach.event

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

class CoachClientClubEventSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var coachClientDownloadClubEvents: CoachClientDownloadClubEvents

    /**
     * Downloads the club events of the selected coach client; without a selected, syncable client
     * nothing is downloaded.
     */
    override fun sync(): Single<Number> {
        val coachClient = runBlocking { coachClientRepository.findSelectedAsync() }
        if (coachClient == null || !coachClient.isSyncable()) {
            return Single.just(0)
        }
        // Set before Single.create, because the download reads it once subscribed.
        coachClientDownloadClubEvents.coachClient = coachClient
        return Single.create(coachClientDownloadClubEvents)
    }
}
