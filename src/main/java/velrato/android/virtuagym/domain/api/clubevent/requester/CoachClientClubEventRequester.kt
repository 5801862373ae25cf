/*
 * Fetches club events for a coach's client by overriding the base requester. requestPage ignores
 * its userId argument and sends coachClient's userId as both user and coach, plus its clubId.
 * getSyncTimestamp reads the per-client tracker keyed by localId. coachClient must be set before
 * fetching, and the !! calls throw when userId or localId is null.
 */
package velrato.android.virtuagym.domain.api.clubevent.requester

import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.api.clubevent.response.ClubEventGetResponse
import retrofit2.Response
import javax.inject.Inject

class CoachClientClubEventRequester @Inject constructor() : ClubEventRequester() {
    lateinit var coachClient: CoachClient

    override suspend fun requestPage(userId: Long, maxResults: Int, syncFrom: Long): Response<ClubEventGetResponse> = apiClient
        .clubEventApi
        .get(
            userId = coachClient.userId!!,
            maxResults = maxResults,
            syncFrom = syncFrom,
            coachId = coachClient.userId,
            scheduleClubId = coachClient.clubId,
        )

    override fun getSyncTimestamp(): Timestamp = CoachClientSyncTimestampTracker.getLastSyncTimestamp(
        CoachClientSyncTimestampTracker.Options.CLUB_EVENT,
        coachClient.localId!!,
    )
}
