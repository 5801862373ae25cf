/*
 * Reuses call from DownloadClubEvents, so the fetched events also replace the stored ones and
 * reminders are scheduled again. It differs in fetching by the coach client's user id and
 * recording the sync time for that client.
 */
package velrato.android.virtuagym.domain.sync.task.coach.event

import rx.SingleSubscriber
import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.virtuagym.domain.api.clubevent.requester.CoachClientClubEventRequester
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.sync.task.clubevent.DownloadClubEvents
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp
import javax.inject.Inject

/**
 * Downloads the club events of the selected coach client.
 */
class CoachClientDownloadClubEvents @Inject constructor() : DownloadClubEvents() {

    @Inject lateinit var coachClientClubEventRequester: CoachClientClubEventRequester

    /**
     * Must be assigned before this runs.
     */
    lateinit var coachClient: CoachClient

    override suspend fun downloadClubEvents(): List<ClubEvent> {
        coachClientClubEventRequester.coachClient = coachClient
        // userId!! throws when the client has no user id; the throw happens inside the inherited
        // runCatchingSyncError block.
        return coachClientClubEventRequester.fetchAll(coachClient.userId!!)
    }

    /**
     * The timestamp is tracked against the client's local id, which must be set.
     */
    override fun onSuccess(singleSubscriber: SingleSubscriber<in Number>) {
        CoachClientOnSuccessUpdateSyncTimestamp<Any>(singleSubscriber, "Club events downloaded for user ${coachClient.name}",
            coachClient.localId!!, CoachClientSyncTimestampTracker.Options.CLUB_EVENT).call()
    }
}
