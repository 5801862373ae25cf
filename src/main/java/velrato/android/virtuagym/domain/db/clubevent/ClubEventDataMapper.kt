package velrato.android.virtuagym.domain.db.clubevent

import velrato.android.common.data.db.DataMapper
import velrato.android.virtuagym.domain.db.clubevent.operation.ReplaceClubEvents
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import javax.inject.Inject

class ClubEventDataMapper @Inject constructor() : DataMapper() {

    /**
     * Stores the events, replacing stored ones with the same event id; returns how many were
     * written.
     */
    suspend fun replaceClubEvents(clubEvents: List<ClubEvent>): Int = ReplaceClubEvents(clubEvents).execute()
}
