/*
 * Downloads club events page by page from the fitness API and maps them to domain entities.
 * fetchAll reads the stored sync timestamp and starts fetchPages, which requests up to 500 events,
 * appends the mapped ones to one shared list, and calls itself from the last event's lastModified
 * while pages come back full. requestPage and getSyncTimestamp are open so a subclass can change
 * the query and where the timestamp comes from. apiClient and mapper must be injected before any
 * fetch.
 */
package velrato.android.virtuagym.domain.api.clubevent.requester

import velrato.android.common.extensions.toEntities
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.clubevent.response.ClubEventGetResponse
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker
import retrofit2.Response
import javax.inject.Inject

public open class ClubEventRequester @Inject constructor() {
    @Inject
    lateinit var apiClient: FitnessApiClient
    @Inject
    lateinit var mapper: ClubEventMapper

    public open suspend fun requestPage(userId: Long, maxResults: Int, syncFrom: Long): Response<ClubEventGetResponse> = apiClient
        .clubEventApi
        .get(
            userId = userId,
            maxResults = maxResults,
            syncFrom = syncFrom,
            coachId = null,
            scheduleClubId = null,
        )

    public suspend fun fetchAll(userId: Long): List<ClubEvent> {
        val syncFrom = getSyncTimestamp().getMillis()
        return fetchPages(mutableListOf(), userId, MAX_RESULTS_PER_PAGE, syncFrom)
    }

    public suspend fun fetchPages(
        totalClubEvents: MutableList<ClubEvent>,
        userId: Long,
        maxResults: Int,
        timestamp: Long,
    ): MutableList<ClubEvent> {
        val response = requestPage(userId, maxResults, timestamp)
        val clubEvents = response.toEntities(mapper)
        // The caller's list is filled and returned, so the same list gathers events across every
        // recursive call.
        totalClubEvents.addAll(clubEvents)

        // With maxResults 500, a page of 499 events or of none ends the recursion, while exactly
        // 500 triggers another request, so a full page is always followed by one more call.
        val maxResultsNotFilled = clubEvents.size != maxResults
        if (maxResultsNotFilled) {
            return totalClubEvents
        }

        // A full page means more events may follow; continue from the last event's timestamp.
        val newTimestamp = clubEvents.last().lastModified.toLong()
        return fetchPages(totalClubEvents, userId, maxResults, newTimestamp)
    }

    public open fun getSyncTimestamp(): Timestamp = SyncTimestampTracker.getTimestamp(SyncTimestampTracker.Options.BOOKED_CLUB_EVENT)

    companion object {
        // Page size used by fetchAll.
        private const val MAX_RESULTS_PER_PAGE = 500
    }
}
